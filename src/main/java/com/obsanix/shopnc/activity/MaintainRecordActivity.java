/*
 * Shows one user's maintenance records for a single month, starting at the current year and month,
 * with the user name read from the "user" preferences. Each change of period updates the year and
 * month fields and the headings, then calls datarequest. The year arrows, a day picked in the
 * calendar dialog and the dialog closing all cause such a change. datarequest runs getData on a
 * new thread. getData sends username, year and month as GET parameters, parses the "records" array
 * into maps and posts a code to mhandler. On the UI thread, mhandler then either binds a new
 * MaintainRecordAdapter or clears the list.
 */
package com.obsanix.shopnc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.adapter.MaintainRecordAdapter;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.util.MyCalendarDialog;
import com.obsanix.shopnc.util.MyCalendarDialog.CalendarItemClickListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaintainRecordActivity extends FragmentActivity {

	private SystemBarTintManager mTintManager;
	/**
	 * The activity itself, used as the context for the calendar dialog, toasts, the adapter and
	 * HttpUtils.
	 */
	private Context context = this;
	private String username;
	private Bundle state;
	private MaintainRecordAdapter mra;
	private TextView nextyear, upyear,record_year,record_month;
	private TextView title_back_text;
	private ImageView title_back_click, calendar;
	private ListView maintainrecord_listview;
	MyCalendarDialog mcd;
	AlertDialog alert;
	private SimpleDateFormat formatter, yearformatter, monthformatter,
			dayformatter;
	private String year,month, day;
	private List<HashMap<String, String>> recordlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintainrecordactivity);
		// 创建状态栏的管理实例
		mTintManager = new SystemBarTintManager(this);
		// 激活状态栏设置
		mTintManager.setStatusBarTintEnabled(true);
		// 设置一个颜色给系统栏
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		SharedPreferences preferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// With nothing stored, the default is an empty string, and requests are still sent with
		// it.
		username = preferences.getString("username", "");
		state = savedInstanceState;

		formatter = new SimpleDateFormat("yyyy MM dd");
		yearformatter = new SimpleDateFormat("yyyy");
		monthformatter = new SimpleDateFormat("MM");
		dayformatter = new SimpleDateFormat("dd");

		// Both values are zero-padded strings taken from the current time, so March gives month
		// "03" and the heading "03月".
		year =yearformatter.format(new Date(System.currentTimeMillis()));
		month = monthformatter.format(new Date(System.currentTimeMillis()));
		// The views, the list view above all, must exist before the first request, because its
		// result message touches them.
		InitView();
		datarequest(year,month);
	}

	private void InitView() {
		title_back_click = (ImageView) findViewById(R.id.title_back_click);
		title_back_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MaintainRecordActivity.this.finish();
			}
		});
		title_back_text = (TextView) findViewById(R.id.title_back_text);

		title_back_text.setText("保养记录");
		maintainrecord_listview = (ListView) findViewById(R.id.maintainrecord_listview);
		nextyear = (TextView) findViewById(R.id.nextyear);
		upyear = (TextView) findViewById(R.id.upyear);
		upyear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// This steps the year field and the heading back by one and loads that year's
				// records of the shown month.
				int y = Integer.parseInt(year);
				year = (y-1)+"";
				datarequest(year,month);
				record_year.setText(year+"年保养记录");
			}
		});
		nextyear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// This steps the year forward by one, keeping the shown month, and reloads.
				int y = Integer.parseInt(year);
				year = (y+1)+"";
				datarequest(year,month);
				record_year.setText(year+"年保养记录");
			}
		});
		record_month = (TextView) findViewById(R.id.record_month);
		record_year = (TextView) findViewById(R.id.record_year);
		record_month.setText(month+"月");
		record_year.setText(year+"年保养记录");
		mcd = new MyCalendarDialog(context);
		mcd.setCalendarItemClickListener(new CalendarItemClickListener() {

			@Override
			public void CalendarItem(int showyear, int showmonth, String showday,
					int select_month) {
				year = showyear+"";
				// Pads to two digits like monthformatter, so 7 becomes "07" and 11 stays "11".
				if(showmonth<10){
					month = "0"+showmonth;
				}else{
					month = showmonth+"";
				}
				// day is only stored; the request filters by year and month alone.
				day = showday;
				datarequest(year,month);
				record_month.setText(month+"月");
				record_year.setText(year+"年保养记录");
			}
		});
		calendar = (ImageView) findViewById(R.id.calendar);
		calendar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new dismiss listener is attached each time the dialog is shown. After a day is
				// picked, this listener and the item callback both start a request.
				alert = mcd.show();
				alert.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						year = mcd.getShowyear()+"";
						// Here the month is the dialog's plain number, so 7 is sent as "7" rather
						// than "07".
						month = mcd.getShowmonth()+"";
						datarequest(year,month);
						record_month.setText(month+"月");
						record_year.setText(year+"年保养记录");
					}

				});
			}

		});
	}

	/**
	 * Created while the activity is constructed on the UI thread, so handleMessage runs there and
	 * may touch views. Message 2015825 means recordlist is filled, and 201500 means no records
	 * were found, so the list is emptied.
	 */
	Handler mhandler = new Handler() {
		// Any other message code is ignored.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2015825) {
				mra = new MaintainRecordAdapter(context,recordlist);
				maintainrecord_listview.setAdapter(mra);
			}else if(msg.what == 201500){
				Toast.makeText(context, "没有记录", Toast.LENGTH_SHORT).show();
				maintainrecord_listview.setAdapter(null);
			}
		};
	};

	/**
	 * Each call starts its own thread, and nothing cancels earlier ones. Responses can finish in
	 * any order, and the last message handled decides what is shown. The parameters are final so
	 * the Runnable can capture them.
	 */
	public void datarequest(final String year,final String month) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// If a network or JSON exception is thrown, it is only printed and no message
					// is posted, so the list keeps its previous contents.
					getData(year,month);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void getData(String year, String month) throws ClientProtocolException,
			IOException, JSONException {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("year", year);
		map.put("month", month);
		JSONObject json = new HttpUtils(context).getResponseForGetAndParam(
				Constant.maintain_record, map);
		// The records are parsed into a list of this request's own, which replaces the field only
		// when complete (a day picked and the calendar's dismiss both request the same month at
		// once). The handler reads the field once 2015825 arrives.
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// A null response, or a "datas" object without "records", leads to the "no records"
		// message. If "datas" itself is missing, getJSONObject throws a JSONException, which
		// datarequest catches.
		if (json != null && json.getJSONObject("datas").has("records")) {
			JSONArray jsonarray = json.getJSONObject("datas").getJSONArray("records");
			for (int i = 0; i < jsonarray.length(); i++) {
				HashMap<String, String> hashmap = new HashMap<String, String>();
				JSONObject jsonobj = jsonarray.getJSONObject(i);
				// The three service fields are optional per record. consume_day is required, and
				// getString throws if it is absent, which stops the whole parse before any message
				// is sent.
				if(jsonobj.has("car_wash")){
					hashmap.put("car_wash",
							jsonobj.getString("car_wash"));
				}
				if(jsonobj.has("car_maintain")){
					hashmap.put("car_maintain",
							jsonobj.getString("car_maintain"));
				}
				if(jsonobj.has("car_hairdressing")){
					hashmap.put("car_hairdressing",
							jsonobj.getString("car_hairdressing"));
				}
				hashmap.put("consume_day", jsonobj.getString("consume_day"));
				list.add(hashmap);
			}
			recordlist = list;
			mhandler.sendEmptyMessage(2015825);
		}else{
			mhandler.sendEmptyMessage(201500);
		}
	}
}
