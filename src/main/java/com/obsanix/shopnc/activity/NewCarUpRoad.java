/*
 * Lets the user pick a year and month, and optionally a day, on PickerView wheels and returns the
 * choice to the caller. An intent extra "day" equal to "day" shows the third wheel and adds "day"
 * to the result. The select listeners keep selectyear, selectmonth and selectday in step with the
 * wheels. A month change rebuilds the day wheel through getDaysByYearMonth, and the back button
 * returns the strings with result code 10086.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.widget.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewCarUpRoad extends Activity {

	private List<String> YEARlist;
	private List<String> MONTHlist;
	private PickerView PickerView3;
	private PickerView PickerView1;
	private PickerView PickerView2;
	private ImageView newcaruproad_back;
	private boolean timeChanged = false;
	private boolean timeScrolled = false;
	private int curmoth;
	private int curyear;
	private String selectyear;
	private String selectmonth;
	private String selectday;
	private List<String> DAYlist;
	private String is_day;
	private SystemBarTintManager mTintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {   
	            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        } 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newcaruproad);
		mTintManager=new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		Intent it = getIntent();
		is_day = it.getStringExtra("day");

		PickerView3 = (PickerView) findViewById(R.id.PickerView3);
		PickerView2 = (PickerView) findViewById(R.id.PickerView2);
		PickerView1 = (PickerView) findViewById(R.id.PickerView1);
		newcaruproad_back = (ImageView) findViewById(R.id.newcaruproad_back);

		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		// The defaults match the wheels' starting positions: current year, current month (1-based)
		// and day 1.
		selectyear = year + "";
		selectmonth = (month + 1) + "";
		selectday = "1";
		// For current year Y the list is Y-20, Y, Y-1, ..., Y-19, which is 21 entries. Index 1 in
		// setData below therefore starts the wheel on Y.
		YEARlist = new ArrayList<String>();
		YEARlist.add((year - 20) + "");

		for (int i = 0; i < 20; i++) {
			YEARlist.add((year - i) + "");
		}
		MONTHlist = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			MONTHlist.add(i + "");
		}

		// Calendar.MONTH is 0-based and MONTHlist holds "1" to "12", so index month is the current
		// month.
		PickerView2.setData(MONTHlist, month);
		PickerView1.setData(YEARlist, 1);
		if ("day".equals(is_day)) {
			int maxday = getDaysByYearMonth(year, month + 1);
			DAYlist = new ArrayList<String>();
			// The month's last day goes first, then 1 to maxday-1. For a 30-day month that gives
			// "30","1",...,"29", so index 1 selects "1", matching selectday.
			DAYlist.add(maxday + "");
			for (int i = 1; i < maxday; i++) {
				DAYlist.add(i + "");
			}
			PickerView3.setVisibility(View.VISIBLE);
			PickerView3.setData(DAYlist, 1);
		}

		PickerView1.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				selectyear = text;
			}
		});

		PickerView2.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				selectmonth = text;
				if ("day".equals(is_day)) {
					// Uses whichever year is selected at this moment. For example, month 2 gives
					// 29 days when a leap year is selected and 28 otherwise.
					int maxday = getDaysByYearMonth(
							Integer.parseInt(selectyear),
							Integer.parseInt(selectmonth));
					DAYlist = new ArrayList<String>();
					DAYlist.add(maxday + "");
					for (int i = 1; i < maxday; i++) {
						DAYlist.add(i + "");
					}
					PickerView3.setData(DAYlist, 1);
					selectday = DAYlist.get(1);
				}
			}
		});

		PickerView3.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				selectday = text;
			}
		});

		newcaruproad_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("year", selectyear);
				it.putExtra("month", selectmonth);
				if ("day".equals(is_day)) {
					it.putExtra("day", selectday);
				}
				setResult(10086, it);
				finish();
			}
		});

	}

	/**
	 * Sets day 1 of the month, then rolls the date back one. Roll wraps within the month without
	 * changing it, so it lands on the last day; month 1 gives 31, since month is 1-based here.
	 */
	public int getDaysByYearMonth(int year, int month) {
		Calendar a = Calendar.getInstance();
		a.set(Calendar.YEAR, year);
		a.set(Calendar.MONTH, month - 1);
		a.set(Calendar.DATE, 1);
		a.roll(Calendar.DATE, -1);
		int maxDate = a.get(Calendar.DATE);
		return maxDate;
	}
	

}
