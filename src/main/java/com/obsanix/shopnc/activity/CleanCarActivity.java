/*
 * Lists car-wash goods in a pull-to-refresh list, loading them page by page from the goods list
 * endpoint. onCreate, a pull refresh, a pull load-more and a sort choice each build a parameter
 * map and call getData. getData runs the request on a new thread, caches the goods array and
 * passes it to jsonToList, which parses the array into list and posts message 1 to mHandler. On
 * the UI thread, mHandler either builds a new adapter for page 1 or hands list to the existing
 * adapter, and it sets whether load-more stays enabled. curpage and key are shared across these
 * paths, and a failed request posts 2, which steps curpage back.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.XListView.XListView;
import com.obsanix.shopnc.adapter.CarMaintainAdapter;
import com.obsanix.shopnc.adapter.CleanCarAdapter;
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

public class CleanCarActivity extends Activity implements OnClickListener {
	private ImageView title_back_click;
	private TextView title_back_text;// 标题
	private TextView button01, button02, button03;
	XListView clean_xlistview;
	private SystemBarTintManager mTintManager;
	List<Maintain_goods> list;
	CarMaintainAdapter cma;
	private HashMap<String, String> requestlistmap;// 请求列表参数
	private final int PAGE_NUM = 10;
	/**
	 * Page being shown or requested, starting at 1. onLoadMore raises it before the request,
	 * onRefresh and a sort choice reset it to 1, and message 2 lowers it again.
	 */
	private int curpage = 1;
	/**
	 * Sort key sent as "key" in refresh, load-more and sort requests. A sort choice replaces it,
	 * so later pages and refreshes keep that order.
	 */
	private String key = "1";// 排序方式
	/**
	 * Category id sent as gc_id with every request; nothing in this class changes it.
	 */
	private String gc_id = "471";
	int id;
	ArrayList<GoodsNameAndId> cityList;
	ArrayList<GoodsNameAndId> typeList;
	ArrayList<GoodsNameAndId> sortList;
	ArrayList<HashMap<String, String>> listCopy = new ArrayList<HashMap<String, String>>();
	CleanCarAdapter adapter;
	/**
	 * 页数
	 */
	private int page_total;
	private int index = 0;
	HashMap<String, String> hashmap;
	/**
	 * Built on the main thread, so handleMessage runs on the UI thread. The worker posts here: 1
	 * means a page was parsed into list, 2 means the request failed, 99 shows a no-data
	 * message.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The total comes from the same reply, because getData stores it before this
				// message is posted. With page_total 3, a reply for page 3 turns load-more off,
				// while pages 1 and 2 leave it on.
				if (curpage == page_total) {
					clean_xlistview.setPullLoadEnable(false);
				} else {
					clean_xlistview.setPullLoadEnable(true);
				}
				// An empty page turns load-more off even when page_total says more pages exist.
				if (list.size() <= 0) {
					clean_xlistview.setPullLoadEnable(false);
				}
				// The adapter choice depends only on curpage, not on the request type. A sort
				// choice resets curpage to 1, so it also gets a fresh adapter even though it is
				// sent as "load".
				if (curpage == 1) {
					cma = new CarMaintainAdapter(CleanCarActivity.this, list);
					clean_xlistview.setAdapter(cma);
				} else {
					cma.setCarMaintainData(list);
				}

				break;

			case 2:
				// Steps back, so the next load asks for the failed page again (page 1 into a new
				// adapter when page 1 failed).
				curpage--;
				Toast.makeText(CleanCarActivity.this, "服务器连接失败，请检查网络连接",
						Toast.LENGTH_LONG).show();
				break;

			case 99:
				Toast.makeText(cleancarActivity, "没有数据", Toast.LENGTH_SHORT)
						.show();
				break;

			}
		}

	};
	/**
	 * Set to the newest instance in onCreate and returned by getInstance. It is null until the
	 * first onCreate runs.
	 */
	public static CleanCarActivity cleancarActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cleancarActivity = this;
		// On KitKat and later the status bar is made translucent, and the tint manager below
		// paints its colour behind it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// Window features must be requested before setContentView; requesting one afterwards
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_clean_car_list);
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		initView();
		// The first load asks for page 1 of 10 items with sort key "1" and this category, as a
		// "ref" request.
		requestlistmap = new HashMap<String, String>();
		requestlistmap.put("key", "1");// 排序方式
		requestlistmap.put("order", "1");// 排序
		requestlistmap.put("page", "10");// 一页多少个数据
		requestlistmap.put("curpage", curpage + "");// 页数
		requestlistmap.put("gc_id", gc_id);// id分类
		getData("ref", requestlistmap);
	}

	public static CleanCarActivity getInstance() {
		return cleancarActivity;
	}

	public void initView() {
		this.title_back_click = (ImageView) this
				.findViewById(R.id.title_back_click);
		// A later setOnClickListener at the end of initView replaces this listener. The back tap
		// that takes effect is the one that also sets the transition.
		title_back_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CleanCarActivity.this.finish();
			}
		});
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("洗车");
		title_back_click = (ImageView) this
				.findViewById(R.id.title_back_click);
		clean_xlistview = (XListView) findViewById(R.id.clean_xlistview);
		clean_xlistview.setPullLoadEnable(true);
		clean_xlistview.setPullRefreshEnable(true);
		button01 = (TextView) findViewById(R.id.button01);
		button01.setOnClickListener(this);
		button02 = (TextView) findViewById(R.id.button02);
		button02.setOnClickListener(this);
		clean_xlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Each field is read from the adapter item at the tapped position and sent as a
				// string extra. is_virtual and clean are sent as the int 1 to
				// VerifyPaymentActivity.
				Intent intent = new Intent(CleanCarActivity.this,
						VerifyPaymentActivity.class);
				String goods_name = ((Maintain_goods) (clean_xlistview
						.getAdapter().getItem(arg2))).getGoods_name()
						.toString();
				String goods_price = ((Maintain_goods) (clean_xlistview
						.getAdapter().getItem(arg2))).getGoods_price()
						.toString();
				String goods_jingle = ((Maintain_goods) (clean_xlistview
						.getAdapter().getItem(arg2))).getGoods_jingle()
						.toString();
				String goods_image_url = ((Maintain_goods) (clean_xlistview
						.getAdapter().getItem(arg2))).getGoods_image_url()
						.toString();
				String goods_id = ((Maintain_goods) (clean_xlistview
						.getAdapter().getItem(arg2))).getGoods_id().toString();
				intent.putExtra("goods_id", goods_id);
				intent.putExtra("is_virtual", 1);
				intent.putExtra("clean", 1);
				intent.putExtra("goods_name", goods_name);
				intent.putExtra("goods_price", goods_price);
				intent.putExtra("goods_jingle", goods_jingle);
				intent.putExtra("goods_image_url", goods_image_url);
				startActivity(intent);
			}
		});
		clean_xlistview
				.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh(int id) {
						// A pull refresh goes back to page 1 with the current sort key, so the
						// handler builds a new adapter.
						curpage = 1;
						clean_xlistview.setRefreshTime();
						requestlistmap = new HashMap<String, String>();
						requestlistmap.put("key", key);// 排序方式
						requestlistmap.put("order", "1");// 排序
						requestlistmap.put("page", "10");// 一页多少个数据
						requestlistmap.put("curpage", "1");// 页数
						requestlistmap.put("gc_id", gc_id);// id分类
						getData("ref", requestlistmap);
					}

					@Override
					public void onLoadMore(int id) {
						// curpage is raised first so the map asks for the next page. If that
						// request fails, message 2 lowers it back.
						curpage++;
						requestlistmap = new HashMap<String, String>();
						requestlistmap.put("key", key);// 排序方式
						requestlistmap.put("order", "1");// 排序
						requestlistmap.put("page", "10");// 一页多少个数据
						requestlistmap.put("curpage", curpage + "");// 页数
						requestlistmap.put("gc_id", gc_id);// id分类
						getData("load", requestlistmap);
					}
				}, 1);
		// Replaces the listener set at the top of initView; it finishes with the
		// activity_enter_left/activity_exit_right transition.
		title_back_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CleanCarActivity.this.finish();
				CleanCarActivity.this
						.overridePendingTransition(R.anim.activity_enter_left,
								R.anim.activity_exit_right);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button01:

			// Picking a city only relabels button01; no new request is sent.
			cityList = new ArrayList<GoodsNameAndId>();
			WindowsUtils.showStringListPopupWindow(button01,
					Constant.getcityList(), new OnStringItemClickListener() {

						@Override
						public void onStringItemClick(int position) {
							String ps = Constant.getcityList()
									.get(position).getGc_name();
							button01.setText(ps);
						}
					});
			break;

		case R.id.button02:

			sortList = new ArrayList<GoodsNameAndId>();
			WindowsUtils
					.showStringListPopupWindow(button02,
							Constant.getsortList(),
							new OnStringItemClickListener() {

								@Override
								public void onStringItemClick(int position) {
									String ps = Constant
											.getsortList().get(position)
											.getGc_name();
									button02.setText(ps);
									// The chosen entry's gc_id becomes the sort key. It is stored
									// in key so that refresh and load-more keep it.
									String pkey = Constant
											.getsortList().get(position)
											.getGc_id();
									key = pkey;
									// Resetting to page 1 makes the handler replace the adapter
									// instead of passing data to the old one.
									curpage = 1;
									requestlistmap = new HashMap<String, String>();
									requestlistmap.put("key", pkey);// 排序方式
									requestlistmap.put("order", "1");// 排序
									requestlistmap.put("page", "10");// 一页多少个数据
									requestlistmap.put("curpage", "1");// 页数
									requestlistmap.put("gc_id", gc_id);// id分类
									getData("load", requestlistmap);
								}
							});
			break;

		case R.id.button03:

			typeList = new ArrayList<GoodsNameAndId>();
			WindowsUtils.showStringListPopupWindow(button03, typeList,
					new OnStringItemClickListener() {

						@Override
						public void onStringItemClick(int position) {
							String ps = typeList.get(position).getGc_name();

							button03.setText(ps);
						}
					});
			break;
		}
	}

	/**
	 * Each call starts a new thread. The parameter hides the field, so the thread uses the map it
	 * was given. A reply without the page's fields posts 2, as a failed request does.
	 */
	public void getData(final String type,
			final HashMap<String, String> requestlistmap) {

		new Thread() {
			public void run() {
				try {
					JSONObject rs = new HttpUtils(CleanCarActivity.this)
							.getResponseForGetAndParam(Constant.gooods_list,
									requestlistmap);
					// A null reply posts 2, the same as a failed request.
					if (rs != null) {
						JSONObject jsondatas = rs.getJSONObject("datas");
						// page_total is read from the top level of the reply, and the goods from
						// datas.goods_list. It is stored before jsonToList posts 1, so the handler
						// compares curpage with this reply's total.
						page_total = rs.getInt("page_total");
						JSONArray jArray = jsondatas.getJSONArray("goods_list");
						// Caches the array under "goods_list" for 1*60*60*24 = 86400 seconds, one
						// day. Each successful fetch writes the same key, so the cache holds the
						// latest page fetched.
						ACache.get(CleanCarActivity.this).put("goods_list",
								jArray, 1 * 60 * 60 * 24);
						jsonToList(type, jArray);
					} else {
						mHandler.sendEmptyMessage(2);
					}

				} catch (ClientProtocolException e) {
					// The two network errors only print the trace. No message is posted, so the
					// list view is left as it was.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(2);
				}
			}

		}.start();
	}

	public void jsonToList(String type, JSONArray jArray) throws JSONException {

		// Runs on the worker thread. A new list replaces the field on each call, so the handler
		// receives only this page's goods.
		list = new ArrayList<Maintain_goods>();
		// fastjson maps each object in the array's JSON text onto a Maintain_goods by field name.
		list.addAll(JSON.parseArray(jArray.toString(), Maintain_goods.class));
		mHandler.sendEmptyMessage(1);
	}

}
