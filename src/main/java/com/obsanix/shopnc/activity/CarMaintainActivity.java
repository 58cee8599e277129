/*
 * Shows maintenance advice for one car. A header holds its banner, its name, its mileage and
 * months on the road, and a grid of maintenance items; below it is a list of goods found near the
 * user's position. The car details arrive as intent extras. onCreate asks maintain_Items for the
 * item grid, and once MyLocation reports a position, the location callback asks
 * maintain_goods_List for goods near it. getData runs each request on a new thread, fills
 * maintainList or maintain_goods and sends message 2015 or 824. mhandler then sets or refreshes
 * the matching adapter on the main thread.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.XListView.XListView;
import com.obsanix.shopnc.adapter.CarMaintainAdapter;
import com.obsanix.shopnc.adapter.Maintaingoods_handerAdapter;
import com.obsanix.shopnc.entity.Maintain_goods;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.util.MyLocation;
import com.obsanix.shopnc.widget.GridViewHome;
import com.nostra13.universalimageloader.core.ImageLoader;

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

public class CarMaintainActivity extends Activity implements MyLocation.LocationListen {
	private Context context = this;
	private XListView maintain_xlistview;
	private View Headerview;
	private ImageView car_maintain_hander_img, carmaintain_commodity_back;
	private CarMaintainAdapter cma;
	private GridViewHome maintain_hander_gridview;
	private Maintaingoods_handerAdapter mha;
	private List<Maintain_goods> maintain_goods;
	/**
	 * curpage is sent with each goods request; page_total comes from the last goods response.
	 */
	private int curpage = 1, page_total;
	private LinearLayout maintain_carmessage;
	private TextView maintain_tips, car_name, car_message;
	/**
	 * Taken from the intent extras "time", "km", "carname" and "bannerimg"; upcartime must hold a
	 * year, a '-' and a month, because CarMessage parses it.
	 */
	private String upcartime, runkm, carname, bannerimg;
	private SystemBarTintManager mTintManager;
	private List<String> maintainList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_maintain);
		// create our manager instance after the content view is set
		mTintManager = new SystemBarTintManager(this);
		// enable status bar tint
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		// Position updates arrive through location(), which loads the goods list.
		MyLocation mylocation = new MyLocation(this);
		mylocation.start();
		mylocation.setonLocationListener(this);
		upcartime = getIntent().getStringExtra("time");
		runkm = getIntent().getStringExtra("km");
		carname = getIntent().getStringExtra("carname");
		bannerimg = getIntent().getStringExtra("bannerimg");
		// Runs after the extras are read, because HeaderInit fills the header from them and
		// CarMessage parses upcartime.
		InitView();
		// The item request carries the mileage and the date the car went on the road, both taken
		// from the extras.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mileage", runkm);
		map.put("drive_date", upcartime);
		getData(map, Constant.maintain_Items);
	}

	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 824:
				// An empty page turns pull-to-load off, but the page check below runs next and
				// sets it again from curpage and page_total.
				if (maintain_goods.size() <= 0) {
					maintain_xlistview.setPullLoadEnable(false);
				}
				if (curpage >= page_total) {
					maintain_xlistview.setPullLoadEnable(false);
				} else {
					maintain_xlistview.setPullLoadEnable(true);
				}
				// The adapter is created on the first goods response; later responses pass their
				// list to it.
				if (cma == null) {
					cma = new CarMaintainAdapter(context, maintain_goods);
					maintain_xlistview.setAdapter(cma);
				} else {
					cma.setCarMaintainData(maintain_goods);
				}
				break;
			case 2015:
				// The grid adapter is created once with maintainList; a later message 2015 only
				// asks it to redraw.
				if (mha == null) {
					mha = new Maintaingoods_handerAdapter(
							CarMaintainActivity.this, maintainList);
					maintain_hander_gridview.setAdapter(mha);
				} else {
					mha.notifyDataSetChanged();
				}
				break;
			}
		};
	};

	private void getData(final HashMap<String, String> map, final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject json = new HttpUtils(CarMaintainActivity.this)
							.getResponseForGetAndParam(url, map);
					// A null response sends no message, so neither the grid nor the list changes.
					if (json != null) {
						// Routing compares the whole URL with the Constant value.
						if (url.equals(Constant.maintain_Items)) {
							maintainList = new ArrayList<String>();
							// datas.baoyangItems is read as an array of strings, one per grid
							// cell.
							JSONArray jsonarray = json.getJSONObject("datas")
									.getJSONArray("baoyangItems");
							for (int i = 0; i < jsonarray.length(); i++) {
								maintainList.add(jsonarray.getString(i));
							}
							mhandler.sendEmptyMessage(2015);
						} else if (url.equals(Constant.maintain_goods_List)) {
							maintain_goods = new ArrayList<Maintain_goods>();
							maintain_goods.addAll(JSON.parseArray(json
									.getJSONObject("datas").getString(
											"goods_list"), Maintain_goods.class));
							// page_total is read from the top level of the response before message
							// 824 is sent, so the handler can compare it with curpage.
							page_total = json.getInt("page_total");
							mhandler.sendEmptyMessage(824);
						}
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

	private void InitView() {
		maintain_xlistview = (XListView) findViewById(R.id.maintain_xlistview);
		// Pull gestures start off; message 824 enables loading more once page_total exceeds
		// curpage.
		maintain_xlistview.setPullLoadEnable(false);
		maintain_xlistview.setPullRefreshEnable(false);
		carmaintain_commodity_back = (ImageView) findViewById(R.id.carmaintain_commodity_back);
		carmaintain_commodity_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CarMaintainActivity.this.finish();
			}
		});
		// The header is inflated without a parent and is filled before it is added to the list.
		Headerview = LayoutInflater.from(context).inflate(
				R.layout.car_maintain_hander, null);
		HeaderInit();
		// Passing false for isSelectable keeps the header from being treated as a selectable item.
		maintain_xlistview.addHeaderView(Headerview, null, false);
		maintain_xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context,
						GoodsDetailActivity.class);
				intent.putExtra(
						"goods_id",
						((Maintain_goods) maintain_xlistview.getAdapter()
								.getItem(arg2)).getGoods_id());
				startActivity(intent);
			}
		});
	}

	private void HeaderInit() {
		maintain_carmessage = (LinearLayout) Headerview
				.findViewById(R.id.maintain_carmessage);
		maintain_tips = (TextView) Headerview.findViewById(R.id.maintain_tips);
		car_name = (TextView) Headerview.findViewById(R.id.car_name);
		car_message = (TextView) Headerview.findViewById(R.id.car_message);
		maintain_hander_gridview = (GridViewHome) Headerview
				.findViewById(R.id.maintain_hander_gridview);
		car_maintain_hander_img = (ImageView) Headerview
				.findViewById(R.id.car_maintain_hander_img);
		// ImageLoader loads the banner from the URL in the bannerimg extra into the header image.
		ImageLoader.getInstance().displayImage(bannerimg,
				car_maintain_hander_img);
		car_name.setText(carname);
		car_message.setText(CarMessage());
	}

	public String CarMessage() {
		// Both values are split at the first '-' into year and month numbers; without a '-'
		// followed by a number in upcartime, the parsing below throws.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		long curtime = System.currentTimeMillis();
		String curtimestr = sdf.format(new Date(curtime));
		int dex = upcartime.indexOf("-");
		int curdex = curtimestr.indexOf("-");
		int mo = Integer.parseInt(upcartime.substring(dex + 1,
				upcartime.length()));
		int curm = Integer.parseInt(curtimestr.substring(curdex + 1,
				curtimestr.length()));
		int yea = Integer.parseInt(upcartime.substring(0, dex));
		int cury = Integer.parseInt(curtimestr.substring(0, curdex));
		// Whole months between the two year-months: start month 5 of year y and now month 8 of
		// year y + 2 give 3 + 24 = 27; start month 11 of y and now month 8 of y + 1 give 8 - 11 +
		// 12 = 9.
		int month = 0;
		// An earlier current month in the same or an earlier year leaves month at 0.
		if (curm < mo) {
			if (cury > yea) {
				month = curm - mo + (cury - yea) * 12;
			}
		} else {
			month = (curm - mo) + (cury - yea) * 12;
		}
		return "行驶里程：" + runkm + "公里 上路时间：" + month + "个月";
	}

	@Override
	public void location(LatLng LocalLatlng, String district) {
		// Each reported position sends a goods request with its latitude, its longitude and the
		// current page.
		double lat = LocalLatlng.latitude;
		double lon = LocalLatlng.longitude;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("lat", lat + "");
		map.put("lng", lon + "");
		map.put("curpage", curpage + "");
		getData(map, Constant.maintain_goods_List);
	}
}
