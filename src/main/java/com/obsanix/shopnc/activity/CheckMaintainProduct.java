/*
 * Collects a car's mileage and first-road month, then opens the maintenance screen. onCreate looks
 * up the views and wires their clicks through InitView. It then fills the car name, mileage, month
 * and banner from the launching intent's extras. The month row opens NewCarUpRoad for a result,
 * and onActivityResult writes the picked year and month into upcartime. The submit button later
 * reads upcartime together with the typed mileage and carname. Submitting or choosing another car
 * starts the next screen and finishes this one.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CheckMaintainProduct extends Activity{
	private ButtonRectangle checkmaintain_btn;
	private String runkm;
	private String upcartime;
	private EditText checkmaintain_km;
	private TextView checkmaintain_time;
	private RelativeLayout checkmaintain_upcartime;
	private RelativeLayout checkmaintain_runkm;
	private String carname;
	private LinearLayout maintain_carmessage;
	private TextView mycar_name_type;
	private ImageView checkmaintain_img;
	private ImageView checkmaintain_back;
	private String bannerImg;
	private SystemBarTintManager mTintManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// Must run before setContentView; the platform throws if a window feature is requested
		// after content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.checkmaintainproduct);
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		// Views are looked up first because the extras read below are written straight into them.
		InitView();
		Intent data=getIntent();
		carname = data.getStringExtra("vehicle_type");
		runkm = data.getStringExtra("vehicle_mileage");
		upcartime = data.getStringExtra("buy_date");
		bannerImg=data.getStringExtra("bannerimg");
		mycar_name_type.setText(carname);
		if (runkm.length() > 0) {
			checkmaintain_km.setText(runkm);
		}
		if (upcartime.length() > 0) {
			// Keeps only the year and month by cutting at the last dash: "2015-06-18" becomes
			// "2015-06", the same shape onActivityResult builds.
			upcartime = upcartime.substring(0, upcartime.lastIndexOf("-"));
			checkmaintain_time.setText(upcartime);
		}
		if(bannerImg.length()>0){
			ImageLoader.getInstance().displayImage(bannerImg, checkmaintain_img);
		}
	}
	
	private void InitView(){
		checkmaintain_btn=(ButtonRectangle) findViewById(R.id.checkmaintain_btn);
		checkmaintain_upcartime=(RelativeLayout) findViewById(R.id.checkmaintain_upcartime);
		checkmaintain_runkm=(RelativeLayout) findViewById(R.id.checkmaintain_runkm);
		checkmaintain_time=(TextView) findViewById(R.id.checkmaintain_time);
		checkmaintain_km=(EditText) findViewById(R.id.checkmaintain_km);
		maintain_carmessage=(LinearLayout) findViewById(R.id.maintain_carmessage);
		mycar_name_type=(TextView) findViewById(R.id.mycar_name_type);
		checkmaintain_img=(ImageView) findViewById(R.id.checkmaintain_img);
		checkmaintain_back=(ImageView) findViewById(R.id.checkmaintain_back);
		checkmaintain_btn.setRippleSpeed(30f);
		
		checkmaintain_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		checkmaintain_upcartime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CheckMaintainProduct.this, NewCarUpRoad.class);
				intent.putExtra("day", "d");
				// 10086 is the request code that onActivityResult matches to recognise this
				// picker's reply.
				startActivityForResult(intent, 10086);
			}
		});
		checkmaintain_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the typed mileage at click time, so edits made after onCreate are used;
				// upcartime holds either the trimmed extra or the last picked month.
				runkm = checkmaintain_km.getText().toString().trim();
				// The mileage must be filled in and the date be longer than three characters, e.g.
				// "2015-06"; otherwise a toast asks the user to fill in the car details.
				if (runkm.length() > 0 && upcartime != null && carname!=null && upcartime.length()>3) {
					Intent carmaintain=new Intent(CheckMaintainProduct.this, CarMaintainActivity.class);
					carmaintain.putExtra("km", runkm);
					carmaintain.putExtra("time", upcartime);
					carmaintain.putExtra("carname", carname);
					carmaintain.putExtra("bannerimg", bannerImg);
					startActivity(carmaintain);
					// Finishing here means going back from the maintenance screen skips this form.
					finish();
				} else {
					Toast.makeText(CheckMaintainProduct.this, "请先填写爱车信息", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		maintain_carmessage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CheckMaintainProduct.this, SelectLoveCarActivity.class);
				startActivity(intent);
				// This screen is closed, so the chosen car reaches this form only by a fresh
				// launch with new extras.
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the result code and the request code must be 10086 before the month is replaced;
		// for example, year "2016" and month "3" give "2016-3".
		if (resultCode == 10086) {
			switch (requestCode) {
			case 10086:
				upcartime = data.getStringExtra("year") + "-" + data.getStringExtra("month");
				checkmaintain_time.setText(upcartime);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
