/*
 * Edits a car's profile and posts it to the server. The form is prefilled from the launching
 * Intent's extras. Tapping the type field opens PerfectCarInfoActivity (request 2015) to pick
 * brand and plate, and tapping the date field opens NewCarUpRoad (request 666) to pick the
 * purchase date. onActivityResult writes the picked values into the cartype and buy_date fields
 * and the views, and onClick reads them when the title's right-hand text is tapped. commit() posts
 * the map on a worker thread and reports back through mHandler. On success, mHandler sets result
 * 11011 and finishes.
 */
package com.obsanix.shopnc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCarInfoActivity extends Activity implements View.OnClickListener {


	private TextView user_nickname;
	private TextView tv_title_text;
	private TextView tv_title_right;
	/**
	 * Initialised when the instance is built, so the anonymous click listeners can use it as the
	 * Intent context.
	 */
	private Context context = this;
	private EditText tv_carnumber;
	private TextView tv_cartype;
	private EditText tv_mobile;
	private EditText tv_vehicle_frame_no;
	private TextView tv_buy_date;
	private EditText tv_vehicle_mileag;
	private SystemBarTintManager mTintManager;

	private SharedPreferences sf;
	private String username;
	private String pwd;
	private String key;


	private ImageView title_back_click;

	private String carcode;//汽车牌号
	private String carcolor ;//车辆颜色
	private String cartype;//车辆型号


	private String provinces;//省份
	private String your_car;//全称
	private String banner;//车辆品牌
	private String appoint_plates;
	private String carnumber;//汽车牌号；
	private String vehicle_frame_no;//vin码
	private String vehicle_mileag;//公里数
	private String mobile;//发动机号
	private String buy_date;//购买日期


	public static ProgressDialog pd;
	private HashMap<String, String> map;
	private String carImage;
	Bitmap bitImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// On API 19 and later, the status bar is made translucent so the tint manager can paint it
		// with the colour set below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
		setContentView(R.layout.activity_update_carinfo);
		// create our manager instance after the content view is set
		mTintManager = new SystemBarTintManager(this);
		// enable status bar tint
		mTintManager.setStatusBarTintEnabled(true);

		mTintManager.setTintColor(Color.parseColor("#33D2B2"));

		// Must come before getInfo(), because getInfo() writes into the views that initView()
		// looks up.
		initView();
		getInfo();
	}






	
	private void initView() {
		
		tv_title_text = (TextView)findViewById(R.id.title_back_text);
		tv_title_right=(TextView)findViewById(R.id.title_right_text);
		title_back_click = (ImageView)findViewById(R.id.title_back_click);
		title_back_click.setOnClickListener(this);
		tv_title_text.setText("车辆资料");
		tv_title_right.setText("完成");
		tv_title_right.setOnClickListener(this);
		
		tv_carnumber = (EditText) findViewById(R.id.tv_carnumber);
		tv_cartype = (TextView) findViewById(R.id.tv_cartype);
		tv_mobile = (EditText) findViewById(R.id.tv_mobile);
		tv_vehicle_frame_no = (EditText) findViewById(R.id.vehicle_frame_no);
		tv_buy_date = (TextView) findViewById(R.id.tv_buy_date);
		tv_vehicle_mileag = (EditText) findViewById(R.id.tv_vehicle_mileag);
		// The request code 2015 must match the first branch of onActivityResult. That branch only
		// acts on result code 201582715.
		tv_cartype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(context, PerfectCarInfoActivity.class),2015);
				
			}
		});
		
		tv_buy_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "day" extra goes to the date picker. The reply is handled under request code
				// 666 and only applies when it comes back with result code 10086.
				startActivityForResult(new Intent(context, NewCarUpRoad.class).putExtra("day","day"), 666);
			}
		});
		
		tv_carnumber = (EditText) findViewById(R.id.tv_carnumber);
		tv_cartype = (TextView) findViewById(R.id.tv_cartype);
		tv_mobile = (EditText) findViewById(R.id.tv_mobile);
		tv_vehicle_frame_no = (EditText) findViewById(R.id.vehicle_frame_no);
		tv_buy_date = (TextView) findViewById(R.id.tv_buy_date);
		tv_vehicle_mileag = (EditText) findViewById(R.id.tv_vehicle_mileag);
	}
	
	public void getInfo(){
		
		String member_name = getIntent().getStringExtra("member_name");
		carnumber = getIntent().getStringExtra("license_number");
		cartype = getIntent().getStringExtra("vehicle_type");
		vehicle_frame_no = getIntent().getStringExtra("vehicle_frame_no");
		vehicle_mileag = getIntent().getStringExtra("vehicle_mileage");
		buy_date  = getIntent().getStringExtra("buy_date");
		// The engine number extra is kept in mobile and shown in tv_mobile. Any extra absent from
		// the Intent comes back as null here.
		mobile = getIntent().getStringExtra("engine_number");

		System.out.println("carnumber=="+carnumber+"cartype=="+cartype+"vehicle_frame_no=="+vehicle_frame_no
				                                     +"vehicle_mileag=="+vehicle_mileag+"mobile=="+buy_date);

		tv_carnumber.setText(carnumber);
		tv_cartype.setText(cartype);
		tv_vehicle_frame_no.setText(vehicle_frame_no);
		tv_buy_date.setText(carnumber);
		tv_vehicle_mileag.setText(vehicle_mileag);
		// Replaces the text set two lines above, so the date field ends up showing buy_date.
		tv_buy_date.setText(buy_date);
		tv_mobile.setText(mobile);


	}
	
	
	@Override
	@SuppressLint("CommitPrefEdits")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_click:
			finish();
			overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
			break;
		// The typed fields (plate, frame number, mileage, engine number) are sent as the EditTexts
		// now show them; type and date come from the fields set by getInfo and onActivityResult.
		case R.id.title_right_text:
			// The username falls back to an empty string when none is stored under "user".
			SharedPreferences sf = getSharedPreferences("user",Context.MODE_PRIVATE);
			String username = sf.getString("username","");

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("member_name",username);
			map.put("license_number",tv_carnumber.getText().toString().trim());
			// cartype and buy_date come from the fields, not the views. They stay null unless the
			// Intent supplied them or a picker returned.
			map.put("vehicle_type",cartype);
			map.put("vehicle_frame_no",tv_vehicle_frame_no.getText().toString().trim());
			map.put("vehicle_mileage",tv_vehicle_mileag.getText().toString().trim());
			map.put("engine_number",tv_mobile.getText().toString().trim());
			map.put("buy_date",buy_date);

			commit(map);
		    break;
		default:
			break;
		}
	}








	/**
	 * Created on the UI thread, so handleMessage runs there and can show toasts. Code 1 means the
	 * save was rejected, 2 is the connection-failure text, and 20159610 means success.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {


			switch (msg.what) {

				case 1:
					Toast.makeText(UpdateCarInfoActivity.this, "保存失败", Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(UpdateCarInfoActivity.this, "服务器连接失败，请检查网络连接", Toast.LENGTH_LONG).show();
					break;


				case 20159610:

					Toast.makeText(UpdateCarInfoActivity.this, "保存成功", Toast.LENGTH_LONG).show();
					// Result code 11011 is how the calling screen learns the save went through.
					setResult(11011);
					finish();
					break;
			}
		};
	};
	/**
	 * Posts the map to Constant.carinfo_edit off the UI thread. The save counts as successful only
	 * when datas.info equals the exact text "保存成功"; any other value sends code 1. Network or JSON
	 * exceptions are only printed, and no message is sent, so no toast appears.
	 */
	public void commit(final HashMap<String, String> map) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					HttpUtils httputils = new HttpUtils(UpdateCarInfoActivity.this);
					JSONObject json = httputils.lianJie(Constant.carinfo_edit,map);
					String status = json.getJSONObject("datas").getString("info");


					    if("保存成功".equals(status)){
					    	mHandler.sendEmptyMessage(20159610);

					    }else {
					    	mHandler.sendEmptyMessage(1);

					    }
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

	
	

	
	
	/**
	 * Loads username, password and key from the "user" preferences into fields. It returns true
	 * only when both username and key are present; a missing password does not matter.
	 */
	private boolean checkUser(){
		boolean check = false;
		sf = getSharedPreferences("user",Context.MODE_PRIVATE);
		username = sf.getString("username", null);
		pwd = sf.getString("password", null);
		key = sf.getString("key", null);
		if (username == null || key == null) {
			System.out.println("username："+username);
	    }else{
			check = true;
		}
		return check;
		
	}
	
	
	


	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {



		if(requestCode == 2015){
			// Any other result code, such as a cancelled picker, leaves every field and view
			// unchanged.
			if(201582715==resultCode){
				banner = data.getStringExtra("banner");// 车辆品牌
				provinces = data.getStringExtra("provinces");// 车牌号前半部分
				carcode = data.getStringExtra("carcode");// 车牌号后半部分
				carcolor = data.getStringExtra("carcolor");// 车辆颜色



				StringBuilder str = new StringBuilder();



				// str only ever holds the brand. If banner is null, the type view keeps its old
				// text, yet cartype below still becomes null.
				if (banner != null) {
					str.append(banner);

				}

				if (carcode != null && carcode.length() > 0) {
					// String concatenation gives, for example, provinces "A" and carcode "123" →
					// "A 123". A null provinces would show as "null 123".
					tv_carnumber.setText(provinces + " " + carcode);
					


				}

				cartype = banner;


				if (str.length() > 0) {
					appoint_plates = str.toString();
					tv_cartype.setText(appoint_plates);


				}

			}

		}else if(requestCode == 666){
			if(10086==resultCode){
				String year = data.getStringExtra("year");
				String month = data.getStringExtra("month");
				String day = data.getStringExtra("day");
				// The parts are joined year-month-day with hyphens and no padding. Month "3" and
				// day "7" stay single digits, so the result ends in "-3-7".
				buy_date = year + "-" + month + "-" + day;
				tv_buy_date.setText(buy_date);
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
