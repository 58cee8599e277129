/*
 * Shows the signed-in user's vehicle details above a grid of car services and an auto-scrolling
 * banner. onCreateView calls intiView, which finds the views and starts getData on a background
 * thread. That thread stores the vehicle fields on the fragment and signals mHandler, which copies
 * them into the text views on the main thread or shows a failure toast. The same handler moves the
 * banner one page every two seconds. The edit screen is started for a result, and a matching
 * result fetches the data again.
 */
package com.obsanix.shopnc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.activity.BaiduMapActivity;
import com.obsanix.shopnc.activity.InsuranceEnquiryActivity;
import com.obsanix.shopnc.activity.MaintainRecordActivity;
import com.obsanix.shopnc.activity.UpdateCarInfoActivity;
import com.obsanix.shopnc.activity.YCBWebView;
import com.obsanix.shopnc.adapter.CarButlerGridViewAdapter;
import com.obsanix.shopnc.adapter.GridViewAdapter;
import com.obsanix.shopnc.adapter.MyPagerAdapter;
import com.obsanix.shopnc.db.bannerDao;
import com.obsanix.shopnc.entity.Banner;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.util.MyWindowsManage;
import com.obsanix.shopnc.widget.GridViewHome;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class CarButlerFragment extends Fragment {

	private TextView tv_carnumber;
	private TextView tv_cartype;
	private TextView tv_mobile;
	private TextView tv_buy_date;
	private TextView tv_vehicle_frame_no;
	private TextView tv_vehicle_mileag;
	private ImageView imageview1;
	private ImageView imageview2;
	private ImageView imageview3;
	private ImageView imageview4;
	private ImageView imageview5;

	private LinearLayout pointGroup;

	private CarButlerGridViewAdapter mAdapter = null;
	private View convertView;

	/**
	 * Vehicle fields are written by the getData thread and read on the main thread once message 1
	 * arrives. Until then they are null, so an early tap on edit sends null extras.
	 */
	String carnumber;
	String cartype;
	String mobile;
	String vehicle_frame_no;
	String buy_date;
	String vehicle_mileag;
	String your_car;
	HashMap<String, String> hashmap;
	ArrayList<HashMap<String, String>> list;
	String carImage;
	private GridViewHome gv_home;

	private GridViewAdapter Adapter;

	private View HeaderView;

	private ImageView title_back_click;

	private TextView title_back_text;

	private List<ImageView> imageList;
	private ViewPager viewpager;

	/**
	 * Index of the enabled indicator dot. It starts at 0 to match the dot that intiView enables
	 * first.
	 */
	private int lastPosition;

	/**
	 * Set true in intiView and never cleared in this class, so the tick keeps rescheduling until
	 * onDestroyView removes the pending message 0.
	 */
	private boolean isRunning;

	private TextView title_right_text;
	
	 /**
	  * Titles and icons pair up by index and must stay the same length. The grid position is what
	  * the switch in onActivityCreated matches on.
	  */
	 private String[] titleArr = { "违章查询","保养记录","车辆保险","智能检测", "事故交通","附近加油" };
	 
	 private int[] imgArr = { R.drawable.cell1, R.drawable.cell2,
			 R.drawable.cell3, R.drawable.cell4,R.drawable.cell5,R.drawable.cell6 };
	 String engine_number;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		convertView = inflater.inflate(R.layout.fragment_car_steward,
				container, false);
		intiView();
		return convertView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// gv_home is assigned in intiView during onCreateView, so it is set before this callback
		// runs.
		gv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent;
				// Only positions 0, 1, 2 and 5 start a screen; 3 and 4 match no case and do
				// nothing. Reordering titleArr changes which item opens which screen.
				switch (position) {
				case 0:
					intent = new Intent(getActivity(),YCBWebView.class).putExtra("url", Constant.CarWeiZhang);
					startActivity(intent);
					break;
				case 1:
					startActivity(new Intent(getActivity(),MaintainRecordActivity.class));
					break;
				case 2:
					startActivity(new Intent(getActivity(),InsuranceEnquiryActivity.class));
					break;

				case 5:
					Bundle bundle = new Bundle();
					bundle.putString("action", "gas");
					intent = new Intent(
							getActivity(),
							BaiduMapActivity.class).putExtras(bundle);
					startActivity(intent);
					break;
				}
			}
		});
	}

	/**
	 * Expects convertView to be freshly inflated. pointGroup only gains dots here and is never
	 * cleared, so each call adds one dot per banner.
	 */
	public void intiView() {

		title_back_click = (ImageView) convertView
				.findViewById(R.id.title_back_click);
		title_back_click.setVisibility(View.GONE);
		title_back_text = (TextView) convertView
				.findViewById(R.id.title_back_text);

		title_back_text.setText("车管家");
		
		title_right_text = (TextView) convertView
				.findViewById(R.id.title_right_text);
		title_right_text.setTextSize(14);
		title_right_text.setText("编辑");
		title_right_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), UpdateCarInfoActivity.class);
				// The username comes from the "user" preferences and is empty when none is stored;
				// getData sends the same value to the server.
				String username = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("username", "");
				intent.putExtra("member_name", username);
				intent.putExtra("license_number", carnumber);
				intent.putExtra("vehicle_type", cartype);
				intent.putExtra("vehicle_frame_no", vehicle_frame_no);
				intent.putExtra("vehicle_mileage", vehicle_mileag);
				intent.putExtra("engine_number", engine_number);
				intent.putExtra("buy_date", buy_date);
				// onActivityResult matches request code 10100 and refetches only when the edit
				// screen returns 11011.
				startActivityForResult(intent, 10100);
			}
		});
		
		tv_carnumber = (TextView) convertView.findViewById(R.id.tv_carnumber);
		tv_cartype = (TextView) convertView.findViewById(R.id.tv_cartype);
		tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
		tv_vehicle_frame_no = (TextView) convertView
				.findViewById(R.id.vehicle_frame_no);
		tv_buy_date = (TextView) convertView.findViewById(R.id.tv_buy_date);
		tv_vehicle_mileag = (TextView) convertView
				.findViewById(R.id.tv_vehicle_mileag);
		imageview1 = (ImageView) convertView.findViewById(R.id.imageview1);
		imageview2 = (ImageView) convertView.findViewById(R.id.imageview2);
		imageview3 = (ImageView) convertView.findViewById(R.id.imageview3);
		imageview4 = (ImageView) convertView.findViewById(R.id.imageview4);
		imageview5 = (ImageView) convertView.findViewById(R.id.imageview5);

		// The views that message 1 fills are all assigned above, so they are ready before the
		// fetch can report back.
		getData();

		gv_home = (GridViewHome) convertView.findViewById(R.id.car_steward);
		mAdapter = new CarButlerGridViewAdapter(getActivity(),titleArr, imgArr);
		gv_home.setAdapter(mAdapter);

		viewpager = (ViewPager) convertView.findViewById(R.id.viewpager);
		pointGroup = (LinearLayout) convertView.findViewById(R.id.point_group);


		bannerDao db = new bannerDao(getActivity());
		// Banners are read synchronously from the local database using the argument 3. Each entry
		// gets one page view and one indicator dot.
		List<Banner> bannerList = db.get_banner(3);

		imageList = new ArrayList<ImageView>();
		for (int i = 0; i < bannerList.size(); i++) {
			ImageView image = new ImageView(getActivity());
			ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
			int width = MyWindowsManage.getWidth(getActivity());
			lp.width = width;
			// Each page is half as tall as the screen is wide, e.g. 1080 px wide gives 1080 x 540.
			lp.height = width / 2;
			image.setLayoutParams(lp);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			imageList.add(image);

			// page indicator dot
			ImageView point = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 20;
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.point_bg);

			// Only the first dot starts enabled, which matches lastPosition = 0.
			if (i == 0) {
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}
			pointGroup.addView(point);

		}
		MyPagerAdapter mp = new MyPagerAdapter();
		mp.setImagelist(bannerList);
		mp.setImageViewlist(imageList);
		viewpager.setAdapter(mp);
		
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				try {
					// The modulo maps any page index onto a dot: with 3 banners, page 4 lights dot
					// 1. With no banners the division throws ArithmeticException, which the catch
					// prints.
					int newPosition = position % imageList.size();

					pointGroup.getChildAt(newPosition).setEnabled(true);
					pointGroup.getChildAt(lastPosition).setEnabled(false);
					lastPosition = newPosition;


				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		isRunning = true;
		// Starts the loop with a first tick after 2000 ms; each tick then schedules the next.
		mHandler.sendEmptyMessageDelayed(0, 2000);

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;// the user has left
			switch (msg.what) {
			case 0:
				// auto-scroll the banner
				viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);

				// Reposting from inside the tick gives one page advance every 2000 ms for as long
				// as the loop runs.
				if (isRunning) {

					mHandler.sendEmptyMessageDelayed(0, 2000);
				}
				break;
			case 1:
				// An empty or missing value leaves the layout's current text in place rather than
				// blanking it.
				if(!TextUtils.isEmpty(carnumber)){
					tv_carnumber.setText(carnumber);
				}
				if(!TextUtils.isEmpty(cartype)){
					tv_cartype.setText(cartype);
				}
				// tv_mobile shows the engine number. The fetched owner_mobile is stored in mobile
				// but is not displayed.
				if(!TextUtils.isEmpty(engine_number)){
					tv_mobile.setText(engine_number);
				}
				if(!TextUtils.isEmpty(vehicle_frame_no)){
					tv_vehicle_frame_no.setText(vehicle_frame_no);
				}
				if(!TextUtils.isEmpty(buy_date)){
					tv_buy_date.setText(buy_date);
				}
				if(!TextUtils.isEmpty(vehicle_mileag)){
					tv_vehicle_mileag.setText(vehicle_mileag);
				}
				
				Log.i("deng", "carnumber==" + carnumber +"cartype=="+ cartype +"engine_number=="+engine_number);
				break;
			// getData sends this when the response is null or an IOException occurs.
			case 2:
	        	Toast.makeText(getActivity(), "服务器连接失败，请检查网络连接", Toast.LENGTH_LONG).show();
	        	break;
			}
		}
	};

	/**
	 * Each call starts its own thread. The fields are shared with the main thread, which reads
	 * them only when message 1 is handled.
	 */
	public void getData() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					// The request URL is Constant.carSteward with the stored username appended.
					// When none is stored, an empty name is appended.
					JSONObject rs = new HttpUtils(getActivity())
							.getResponseForGet(Constant.carSteward
									+ getActivity()
											.getSharedPreferences("user",
													Context.MODE_PRIVATE)
											.getString("username", ""));
					// A null response counts as a connection failure. A key missing from
					// datas.vehicleInfo throws JSONException before message 1 is sent, so the
					// views keep their previous text.
					if (rs != null) {
						JSONObject serviceJsonObject = rs.getJSONObject("datas");
						JSONObject carinfo = serviceJsonObject
								.getJSONObject("vehicleInfo");
						carnumber = carinfo.getString("license_number");
						cartype = carinfo.getString("vehicle_type");
						mobile = carinfo.getString("owner_mobile");
						vehicle_frame_no = carinfo
								.getString("vehicle_frame_no"); 
						buy_date = carinfo.getString("buy_date");
						vehicle_mileag = carinfo
								.getString("vehicle_mileage");
						your_car = carinfo.getString("insure_date");
						engine_number = carinfo.getString("engine_number");
						// Sent only after every field is assigned, so the handler reads a complete
						// set.
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessage(2);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
	        		// Only I/O failures show the toast. JSON and other errors are printed and
	        		// leave the screen unchanged.
	        		mHandler.sendEmptyMessage(2);
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The banner's pending tick goes with its view; intiView starts a new one with a new view.
		mHandler.removeMessages(0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Fetches again from the server; the intent data the edit screen returns is not read.
		if(requestCode == 10100 && resultCode == 11011) {
			getData();
		}
	}
}
