/*
 * Lists goods of one category in pages of ten and lets the user re-sort them or switch to a child
 * category. Each request runs on its own thread through getData, which parses the JSON, stores the
 * results in fields and posts a message code to mHandler, so every view change happens on the main
 * thread. curpage, key, gc_id and page_total are shared between the worker threads, the list
 * listeners and the handler. Refresh, sort and category changes reset curpage to 1, load-more
 * raises it, and a failed goods_list response lowers it again. The category popup is filled once
 * from goods_class and then reused from typeList.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.XListView.XListView;
import com.obsanix.shopnc.adapter.CarMaintainAdapter;
import com.obsanix.shopnc.entity.GoodsNameAndId;
import com.obsanix.shopnc.entity.Maintain_goods;
import com.obsanix.shopnc.imp.OnStringItemClickListener;
import com.obsanix.shopnc.util.ACache;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.util.WindowsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarCosmetologyActivity extends Activity implements View.OnClickListener {

	/**
	 * Set to the current instance in onCreate; the toast for message 99 uses it as its context.
	 */
	public static CarCosmetologyActivity carcosmetologyActivity;
	private TextView button01, button02, button03,title_back_text;
	private ImageView title_back_click;
	private XListView cosmetology_xlistview;
	private List<GoodsNameAndId> cityList, sortList, typeList;
	private CarMaintainAdapter cma;
	private ArrayList<HashMap<String, String>> listCopy = new ArrayList<HashMap<String, String>>();
	/**
	 * Category sent as gc_id on every goods_list request; it starts at 472 and changes when a
	 * category is picked from the button03 popup.
	 */
	private String gc_id = "472";
	/**
	 * Page size, sent as the "page" parameter.
	 */
	private final int PAGE_NUM = 10;
	/**
	 * 1-based page number of the latest goods_list request; message 1 compares it with page_total,
	 * and a value of 1 makes it build a new adapter instead of updating the existing one.
	 */
	private int curpage = 1;
	/**
	 * Sort key sent with each goods_list request; the button02 popup sets it from the chosen
	 * entry's gc_id.
	 */
	private String key = "1";
	private HashMap<String, String> requestlistmap, hashmap;
	private List<Maintain_goods> list;
	/**
	 * Page count from the last goods_list response, written on the worker thread before message 1
	 * is sent.
	 */
	private int page_total;

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Pull-to-load stays on only while pages remain: with page_total 3, curpage 1 and
				// 2 leave it on and curpage 3 turns it off.
				if (page_total == curpage) {
					cosmetology_xlistview.setPullLoadEnable(false);
				} else {
					cosmetology_xlistview.setPullLoadEnable(true);
				}
				// An empty page turns it off whatever page_total says.
				if (list.size() <= 0) {
					cosmetology_xlistview.setPullLoadEnable(false);
				}

				// Page 1 (first load, refresh, new sort or new category) replaces the adapter;
				// later pages go to the existing one, which a page 1 response must already have
				// created.
				if (curpage == 1) {
									cma = new CarMaintainAdapter(
									CarCosmetologyActivity.this, list);
							cosmetology_xlistview.setAdapter(cma);
				} else {
					cma.setCarMaintainData(list);
				}

				break;
			case 99:
				Toast.makeText(carcosmetologyActivity, "没有数据",
						Toast.LENGTH_SHORT).show();
				break;
			// A goods_list request failed: curpage steps back, so the next load asks for the failed
			// page again (page 1 into a new adapter when page 1 failed); then it says so as 2 does.
			case 3:
				curpage--;
			case 2:
				Toast.makeText(CarCosmetologyActivity.this, "服务器连接失败，请检查网络连接",
						Toast.LENGTH_LONG).show();
				break;
			// Sent once typeList holds the categories, either right after goods_class is parsed or
			// on a later button03 click.
			case 2015831:
				WindowsUtils.showStringListPopupWindow(button03, typeList,
						new OnStringItemClickListener() {

							@Override
							public void onStringItemClick(int position) {
								String ps = typeList.get(position).getGc_name();
								// Picking the "默认" entry, which getData puts first, sets gc_id
								// back to the category that was current when the list was fetched.
								gc_id = typeList.get(position).getGc_id();
								button03.setText(ps);
								// Writes into the shared requestlistmap, so it keeps the "order"
								// and "curpage" values set in onCreate, with the chosen sort.
								requestlistmap.put("gc_id", gc_id);
								requestlistmap.put("key", key);
								// Back to page 1, so message 1 builds a fresh adapter for the new
								// category.
								curpage = 1;
								getData(Constant.gooods_list, requestlistmap);
							}

						});

				break;
			}
		};
	};
	private SystemBarTintManager mTintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		carcosmetologyActivity=this;
		// The translucent status bar is only available from KitKat on; the tint manager below
		// colours the area behind it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// Must come before setContentView, because Android rejects window features requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_cosmetology);
		// create our manager instance after the content view is set
		mTintManager = new SystemBarTintManager(this);
		// enable status bar tint
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		initView();
		// First request: sort key 1, page 1, ten per page, category 472. This map is kept and
		// reused by category picks.
		requestlistmap = new HashMap<String, String>();
		requestlistmap.put("key", "1");
		requestlistmap.put("order", "1");
		requestlistmap.put("page", "" + PAGE_NUM);
		requestlistmap.put("curpage", curpage + "");
		requestlistmap.put("gc_id", gc_id);
		getData(Constant.gooods_list, requestlistmap);
	}

	public void initView() {
		title_back_text=(TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("美容");
		title_back_click = (ImageView) findViewById(R.id.title_back_click);
		cosmetology_xlistview = (XListView) findViewById(R.id.cosmetology_xlistview);
		cosmetology_xlistview.setPullLoadEnable(true);
		cosmetology_xlistview.setPullRefreshEnable(true);
		button01 = (TextView) findViewById(R.id.button01);
		button01.setOnClickListener(this);
		button02 = (TextView) findViewById(R.id.button02);
		button02.setOnClickListener(this);
		button03 = (TextView) findViewById(R.id.button03);
		button03.setOnClickListener(this);

		// Opens the detail screen for the tapped item and passes its goods id as a string.
		cosmetology_xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CarCosmetologyActivity.this,
						GoodsDetailActivity.class);
				intent.putExtra(
						"goods_id",
						((Maintain_goods) cosmetology_xlistview.getAdapter()
								.getItem(position)).getGoods_id().toString());
				startActivity(intent);
				System.out.println("结果：" + intent);
			}
		});

		cosmetology_xlistview.setXListViewListener(
				new XListView.IXListViewListener() {
					// 刷新加载
					public void onRefresh(int status) {

						// Refresh reloads page 1 with the current sort and category in a new map,
						// leaving requestlistmap untouched.
						curpage = 1;
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("key", key);
						map.put("order", "1");
						map.put("page", "" + PAGE_NUM);
						map.put("curpage", curpage + "");
						map.put("gc_id", gc_id);
						getData(Constant.gooods_list, map);
					}

					public void onLoadMore(int status) {
						// Raised before the request so the server is asked for the next page;
						// message 3 lowers it again if the response is missing or malformed.
						curpage += 1;
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("key", key);
						map.put("order", "1");
						map.put("page", "" + PAGE_NUM);
						map.put("curpage", curpage + "");
						map.put("gc_id", gc_id);
						getData(Constant.gooods_list, map);
					}

				}, 1);

		title_back_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_enter_left,
						R.anim.activity_exit_right);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button01:
			cityList = new ArrayList<GoodsNameAndId>();
			WindowsUtils.showStringListPopupWindow(button01,
					Constant.getcityList(), new OnStringItemClickListener() {

						@Override
						public void onStringItemClick(int position) {
							String ps = Constant.getcityList().get(position)
									.getGc_name();
							// A city pick only changes the button label; no list request follows.
							button01.setText(ps);
						}
					});
			break;
		case R.id.button02:
			sortList = new ArrayList<GoodsNameAndId>();
			WindowsUtils.showStringListPopupWindow(button02,
					Constant.getsortList(), new OnStringItemClickListener() {

						@Override
						public void onStringItemClick(int position) {
							String ps = Constant.getsortList().get(position)
									.getGc_name();
							// The sort entry's gc_id field carries the sort key, which is saved in
							// key so refresh, load-more and category picks reuse it.
							String fkey = Constant.getsortList().get(position)
									.getGc_id();
							button02.setText(ps);
							key = fkey;
							curpage = 1;
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("key", fkey);
							map.put("order", "1");
							map.put("page", "" + PAGE_NUM);
							map.put("curpage", "1");
							map.put("gc_id", gc_id);
							getData(Constant.gooods_list, map);
						}
					});
			break;
		case R.id.button03:
			// Categories are fetched only once; an empty list, as left by a failed fetch, makes
			// the next click fetch again.
			if (typeList != null && typeList.size() > 0) {
				mHandler.sendEmptyMessage(2015831);
			} else {
				typeList = new ArrayList<GoodsNameAndId>();
				HashMap<String, String> map = new HashMap<String, String>();
				// Asks goods_class for the classes under the current gc_id.
				map.put("gc_id", gc_id);
				getData(Constant.goods_class, map);
			}
			break;
		}

	}

	public void getData(final String url, final HashMap<String, String> map) {
		new Thread() {
			public void run() {
				try {
					JSONObject rs = new HttpUtils(CarCosmetologyActivity.this)
							.getResponseForGetAndParam(url, map);
					// The response is routed by the URL's ending, so a URL that ends in neither
					// goods_class nor goods_list gets no handling.
					if (url.endsWith("goods_class")) {
						if (rs != null) {
							// A "默认" entry with the current gc_id goes first, so the popup offers
							// a way back to that category.
							GoodsNameAndId gna = new GoodsNameAndId();
							gna.setGc_id(gc_id);
							gna.setGc_name("默认");
							typeList.add(gna);
							typeList.addAll(JSON.parseArray(rs.getJSONObject(
									"datas").getString("class_list"),
									GoodsNameAndId.class));
							mHandler.sendEmptyMessage(2015831);
						} else {
							mHandler.sendEmptyMessage(2);
						}
					} else if (url.endsWith("goods_list")) {
						if (rs != null) {
							JSONObject jsondatas = rs.getJSONObject("datas");
							// page_total is read from the top level of the response, and the goods
							// from datas.
							page_total = rs.getInt("page_total");
							JSONArray jArray = jsondatas
									.getJSONArray("goods_list");
							// Cached under "goods_list" for 86400 seconds (24 * 60 * 60), which is
							// one day.
							ACache.get(CarCosmetologyActivity.this).put(
									"goods_list", jArray, 24 * 60 * 60);
							jsonToList("load", jArray);
						} else {
							mHandler.sendEmptyMessage(3);
						}
					}
				} catch (ClientProtocolException e) {
					// Network errors are only printed: no message is sent, so curpage keeps any
					// load-more increment.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					if (url.endsWith("goods_list")) {
						mHandler.sendEmptyMessage(3);
					}
				}
			}

		}.start();
	}

	public void jsonToList(String type, JSONArray json) throws JSONException {
		// Builds a new list from the parsed page and then posts message 1, whose handler reads
		// list on the main thread.
		list = new ArrayList<Maintain_goods>();
		list.addAll(JSON.parseArray(json.toString(), Maintain_goods.class));
		mHandler.sendEmptyMessage(1);
	}

}
