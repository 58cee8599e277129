/*
 * Shows a paged, pull-to-refresh list of goods for the category passed in the intent, and lets the
 * user change the sort order and the subcategory. getData sends the request on a worker thread
 * with the current curpage, gc_id, key and order; jsonToList turns the reply into maps and posts a
 * code to mHandler. On the UI thread, mHandler then replaces the adapter for page 1 or appends to
 * it for later pages. The filter button calls getfiltrate once to fetch subcategories, then reuses
 * typeList; a pick there changes gc_id and reloads from page 1. curpage, page_total, list and
 * typeList are plain fields shared by the worker threads and the UI thread.
 */
package com.obsanix.shopnc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.XListView.XListView;
import com.obsanix.shopnc.XListView.XListView.IXListViewListener;
import com.obsanix.shopnc.adapter.GoodsListAdapter;
import com.obsanix.shopnc.entity.GoodsList;
import com.obsanix.shopnc.entity.GoodsNameAndId;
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

@SuppressLint("NewApi")
public class GoodsListActivity extends Activity {
	/**
	 * Set in onCreate and returned by getInstance; getfiltrate uses it as the HttpUtils context
	 * and case 99 uses it for its toast.
	 */
	public static GoodsListActivity goodsListActivity;

	// 下拉适配器
	GoodsListAdapter adapter;
	// 存商品数据的map
	HashMap<String, String> hashmap;
	// 存商品数据
	ArrayList<HashMap<String, String>> list;
	// list的copy
	ArrayList<HashMap<String, String>> listCopy = new ArrayList<HashMap<String, String>>();
	List<GoodsList> goodlist = new ArrayList<GoodsList>();
	// 分类id
	private String gc_id = "";
	// 每页个数10 个
	private int page = 10;
	// 当前的页
	private int curpage = 1;
	// 默认排序方式 1
	private int key = 1;
	// 默认排序方式1
	private int order = 1;
	// 筛选的条目索引
	private int filtratselect = 0;

	// 判断是否可以继续加载
	private boolean CanComtinue = true;

	/**
	 * Five fixed city entries built in onCreate; picking one only changes the location button
	 * text, and none of getData's request parameters depend on it.
	 */
	private List<GoodsNameAndId> cityList;

	private List<GoodsNameAndId> sortList;

	/**
	 * Stays null until getfiltrate gets a reply; its first entry, "默认", carries the gc_id current
	 * at fetch time and is followed by the server's class_list.
	 */
	private List<GoodsNameAndId> typeList;
	private TextView title_back_text;
	private String classifyurl;
	/**
	 * The category id from the intent, which never changes here; getfiltrate always asks for its
	 * subcategories, while gc_id follows the filter choice.
	 */
	private String filgc_id;
	/**
	 * Comes from the last non-empty reply; compared with curpage to turn off pull-up loading once
	 * the last page is shown.
	 */
	private int page_total;
	private Context context = this;

	private SystemBarTintManager mTintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goodsListActivity = this;
		// On KitKat and later the status bar is made translucent, and the tint manager then paints
		// the colour behind it.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// Must come before setContentView, since Android refuses window features once content has
		// been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.activity_goods_list);
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));

		// Both extras are read before initTitle sets the title and getData sends gc_id, so this
		// order matters.
		titlename = getIntent().getStringExtra("gc_name");
		filgc_id = getIntent().getStringExtra("gc_id");
		gc_id = filgc_id;
		initTitle();
		getData();
		cityList = new ArrayList<GoodsNameAndId>();

		GoodsNameAndId goodsNameAndId = new GoodsNameAndId();
		goodsNameAndId.setGc_name("深圳");
		goodsNameAndId.setGc_id("1");
		cityList.add(goodsNameAndId);

		GoodsNameAndId goodsNameAndId1 = new GoodsNameAndId();
		goodsNameAndId1.setGc_name("广州");
		goodsNameAndId1.setGc_id("2");
		cityList.add(goodsNameAndId1);

		GoodsNameAndId goodsNameAndId2 = new GoodsNameAndId();
		goodsNameAndId2.setGc_name("长沙");
		goodsNameAndId2.setGc_id("3");
		cityList.add(goodsNameAndId2);

		GoodsNameAndId goodsNameAndId3 = new GoodsNameAndId();
		goodsNameAndId3.setGc_name("北京");
		goodsNameAndId3.setGc_id("4");
		cityList.add(goodsNameAndId3);

		GoodsNameAndId goodsNameAndId4 = new GoodsNameAndId();
		goodsNameAndId4.setGc_name("上海");
		goodsNameAndId4.setGc_id("5");
		cityList.add(goodsNameAndId4);

		sortList = new ArrayList<GoodsNameAndId>();
		GoodsNameAndId goodsNameAndId5 = new GoodsNameAndId();
		goodsNameAndId5.setGc_name("默认排序");
		goodsNameAndId5.setGc_id("6");
		sortList.add(goodsNameAndId5);

		GoodsNameAndId goodsNameAndId6 = new GoodsNameAndId();
		goodsNameAndId6.setGc_name("人气优先");
		goodsNameAndId6.setGc_id("7");
		sortList.add(goodsNameAndId6);

		GoodsNameAndId goodsNameAndId7 = new GoodsNameAndId();
		goodsNameAndId7.setGc_name("附近优先");
		goodsNameAndId7.setGc_id("8");
		sortList.add(goodsNameAndId7);

	}

	/**
	 * Returns the most recently created instance, or null if onCreate has not run yet.
	 */
	public static GoodsListActivity getInstance() {
		return goodsListActivity;
	}

	/** 标题按钮 */
	private TextView goodslist_location, goodslist_sort, goodslist_filtrate;
	/** 标题 */
	private String titlename;

	/**
	 * 标题
	 */
	private void initTitle() {

		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText(titlename);
		listView = (XListView) findViewById(R.id.gv);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new IXListViewListener() {
			// Resetting to page 1 makes the reply go through message 1, which replaces the adapter
			// instead of appending.
			public void onRefresh(int id) {
				curpage = 1;
				getData();
			}

			// The page is advanced before fetching; if the request fails, message 2 steps it back.
			public void onLoadMore(int id) {
				curpage++;
				getData();
			}
		}, 0);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the maps built by jsonToList, which puts all five keys, so these lookups
				// find values.
				String good_id = ((HashMap<String, String>) listView
						.getAdapter().getItem(position)).get("goods_id").toString();
				String goods_name = ((HashMap<String, String>) listView
						.getAdapter().getItem(position)).get("goods_name").toString();
				String goods_price = ((HashMap<String, String>) listView
						.getAdapter().getItem(position)).get("goods_price").toString();
				String goods_jingle = ((HashMap<String, String>) listView
						.getAdapter().getItem(position)).get("goods_jingle").toString();
				String goods_image_url = ((HashMap<String, String>) listView
						.getAdapter().getItem(position)).get("goods_image_url").toString();

				// gc_id is the current filter choice, so a subcategory pick can change this
				// branch: "471" goes straight to payment with the goods fields and the virtual and
				// clean flags set to 1, while other ids open the detail page, adding card=1 for
				// "3".
				if ("471".equals(gc_id)){
					Intent intent = new Intent(GoodsListActivity.this, VerifyPaymentActivity.class);
					intent.putExtra("goods_id", good_id);
					intent.putExtra("is_virtual", 1);
					intent.putExtra("clean", 1);
					intent.putExtra("goods_name", goods_name);
					intent.putExtra("goods_price", goods_price);
					intent.putExtra("goods_jingle", goods_jingle);
					intent.putExtra("goods_image_url", goods_image_url);
					startActivity(intent);
				} else {
					Intent intent = new Intent(GoodsListActivity.this,GoodsDetailActivity.class);
					if ("3".equals(gc_id)) {
						intent.putExtra("card", 1);
					}
					intent.putExtra("goods_id", good_id);
					startActivity(intent);
				}

			}
		});

		goodslist_location = (TextView) findViewById(R.id.button01);
		goodslist_sort = (TextView) findViewById(R.id.button02);
		goodslist_filtrate = (TextView) findViewById(R.id.button03);

		goodslist_location.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WindowsUtils.showStringListPopupWindow(goodslist_location,
						cityList, new OnStringItemClickListener() {
							@Override
							public void onStringItemClick(int position) {
								String ps = cityList.get(position).getGc_name();
								goodslist_location.setText(ps);
							}
						});
			}
		});
		goodslist_filtrate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The subcategories are fetched once; later clicks post 2015826 to show the cached
				// list, and while a fetch has not yet succeeded each click tries again.
				if (null != typeList && typeList.size() > 0) {
					mHandler.sendEmptyMessage(2015826);
				} else {
					getfiltrate();
				}

			}
		});
		goodslist_sort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WindowsUtils.showStringListPopupWindow(goodslist_sort,
						Constant.getsortList(), new OnStringItemClickListener() {
							@Override
							public void onStringItemClick(int position) {
								String ps = Constant.getsortList().get(
										position).getGc_name();
								goodslist_sort.setText(ps);
								// The sort entry's id becomes the key parameter; order goes back
								// to 1 and curpage to 1, so the reply replaces the list.
								key = Integer.parseInt(Constant.getsortList()
										.get(position).getGc_id());
								order = 1;
								curpage = 1;
								getData();
							}
						});
			}
		});
	}

	/**
	 * Runs on a worker thread and always queries filgc_id; a null reply leaves typeList unchanged
	 * and shows nothing, and caught exceptions are only printed.
	 */
	public void getfiltrate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> d_Maps = new HashMap<String, String>();
					d_Maps.put("gc_id", filgc_id);
					JSONObject json = new HttpUtils(goodsListActivity)
							.getResponseForGetAndParam(Constant.classify, d_Maps);
					if (json != null) {
						typeList = new ArrayList<GoodsNameAndId>();
						GoodsNameAndId goodsNameAndId = new GoodsNameAndId();
						goodsNameAndId.setGc_id(gc_id);
						goodsNameAndId.setGc_name("默认");
						typeList.add(goodsNameAndId);

						JSONArray jsaonarray = json.getJSONObject("datas")
								.getJSONArray("class_list");

						for (int i = 0; i < jsaonarray.length(); i++) {
							GoodsNameAndId goodsNameAndId1 = new GoodsNameAndId();
							goodsNameAndId1
									.setGc_id(jsaonarray.getJSONObject(i)
											.getString("gc_id"));
							goodsNameAndId1.setGc_name(jsaonarray
									.getJSONObject(i).getString("gc_name"));
							typeList.add(goodsNameAndId1);
						}
						mHandler.sendEmptyMessage(2015826);
					}
				} catch (org.apache.http.client.ClientProtocolException e) {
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
	 * Created while the activity is being constructed on the main thread, so handleMessage runs on
	 * the UI thread. Codes: 1 is the first page (replace), 100 is a later page (append), 2 is a
	 * failed request, 99 is an empty page, and 2015826 shows the filter popup.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// For example, with page_total 3, loading the third page sets curpage to 3 and
				// disables pull-up; a refresh re-enables it.
				if (curpage == page_total) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// A new adapter is made for each first page, discarding the rows shown before.
				adapter = new GoodsListAdapter(GoodsListActivity.this, list);
				listView.setAdapter(adapter);
				break;
			case 2:
				// Steps back, so the next load asks for the failed page again: after a failed page
				// 1 that is page 1, through message 1, as 100 needs the adapter it makes.
				curpage--;
				Toast.makeText(GoodsListActivity.this, "服务器连接失败，请检查网络连接", Toast.LENGTH_LONG)
						.show();
				break;
			case 99:
				// curpage is not stepped back here, and pull-up stays off until a refresh or a new
				// sort or filter reload.
				listView.setPullLoadEnable(false);
				Toast.makeText(goodsListActivity, "没有数据", Toast.LENGTH_SHORT).show();
				break;
			case 2015826:
				WindowsUtils.showStringListPopupWindow(goodslist_filtrate,
						typeList, new OnStringItemClickListener() {
							@Override
							public void onStringItemClick(int position) {
								String ps = typeList.get(position).getGc_name();
								goodslist_filtrate.setText(ps);
								// The chosen subcategory becomes gc_id for every later request and
								// item click, and the list reloads from page 1.
								gc_id = typeList.get(position).getGc_id();
								curpage = 1;
								getData();
							}
						});
				break;
			case 100:
				if (curpage == page_total) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// Appends to the adapter that message 1 created.
				adapter.addList(list);
				break;
			}
		}
	};
	/** 上拉、下拉刷新listview */
	private XListView listView;

	/**
	 * The fields are read when the thread runs, not when getData is called; for example, after
	 * choosing a sort with id 2 the request carries key=2 and curpage=1.
	 */
	public void getData() {
		new Thread() {
			public void run() {
				try {
					HashMap<String, String> d_Map = new HashMap<String, String>();
					d_Map.put("page", "10");
					d_Map.put("curpage", curpage + "");
					d_Map.put("gc_id", gc_id);
					d_Map.put("order", order + "");
					d_Map.put("key", key + "");
					String url = Constant.gooods_list;
					JSONObject rs = new HttpUtils(GoodsListActivity.this)
							.getResponseForGetAndParam(url, d_Map);

					JSONArray jArray = rs.getJSONObject("datas").getJSONArray(
							"goods_list");

					// An empty goods_list posts 99; interrupt only sets this thread's flag, and
					// run then ends.
					if (jArray.length() == 0) {
						mHandler.sendEmptyMessage(99);
						this.interrupt();
					} else {
						// The reply is cached for 24*60*60 = 86400 seconds under a key such as
						// goods_list_12_2_1 (gc_id 12, page 2, key 1); order is not part of the
						// key.
						page_total = rs.getInt("page_total");
						ACache.get(GoodsListActivity.this).put(
								"goods_list_" + gc_id + "_" + curpage + "_"
										+ key, rs, 24 * 60 * 60);
						jsonToList(jArray);
					}
				} catch (JSONException e) {
					System.out.println("json解析错误：" + e.getMessage());
					e.printStackTrace();
					mHandler.sendEmptyMessage(2);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					// a null reply (no connection, or a status other than 200) lands here
					e.printStackTrace();
					mHandler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	/**
	 * Builds a fresh list for one page, storing every field as a string; getString throws
	 * JSONException on any missing key, which fails the whole page and makes getData post message
	 * 2.
	 */
	@SuppressWarnings("unused")
	public void jsonToList(JSONArray json) throws JSONException {
		list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < json.length(); i++) {
			hashmap = new HashMap<String, String>();

			// opt returns the element at i or null, and the cast fails if the element is not an
			// object; either failure reaches getData's general catch.
			JSONObject js1 = (JSONObject) json.opt(i);

			hashmap.put("live_store_lng", ""
					+ js1.getString("live_store_lng"));
			hashmap.put("live_store_lat", ""
					+ js1.getString("live_store_lat"));
			hashmap.put("live_store_address", ""
					+ js1.getString("live_store_address"));
			hashmap.put("goods_id", js1.getString("goods_id"));
			hashmap.put("goods_name", "" + js1.getString("goods_name"));
			hashmap.put("goods_jingle", "" + js1.getString("goods_jingle"));
			hashmap.put("gc_id", "" + js1.getString("gc_id"));
			hashmap.put("store_id", "" + js1.getString("store_id"));
			hashmap.put("store_name", "" + js1.getString("store_name"));
			hashmap.put("goods_price", "" + js1.getString("goods_price"));
			hashmap.put("goods_promotion_price",
					"" + js1.getString("goods_promotion_price"));
			hashmap.put("goods_promotion_type",
					"" + js1.getString("goods_promotion_type"));
			hashmap.put("goods_marketprice",
					"" + js1.getString("goods_marketprice"));
			hashmap.put("goods_storage", "" + js1.getString("goods_storage"));
			hashmap.put("goods_image", "" + js1.getString("goods_image"));
			hashmap.put("goods_freight", "" + js1.getString("goods_freight"));
			hashmap.put("goods_salenum", "" + js1.getString("goods_salenum"));
			hashmap.put("color_id", "" + js1.getString("color_id"));
			hashmap.put("evaluation_good_star",
					"" + js1.getString("evaluation_good_star"));
			hashmap.put("evaluation_count",
					"" + js1.getString("evaluation_count"));
			hashmap.put("is_virtual", "" + js1.getString("is_virtual"));
			hashmap.put("is_fcode", "" + js1.getString("is_fcode"));
			hashmap.put("is_appoint", "" + js1.getString("is_appoint"));
			hashmap.put("is_presell", "" + js1.getString("is_presell"));
			hashmap.put("have_gift", "" + js1.getString("have_gift"));
			hashmap.put("group_flag", "" + js1.getString("group_flag"));
			hashmap.put("xianshi_flag", "" + js1.getString("xianshi_flag"));
			hashmap.put("goods_image_url", "" + js1.getString("goods_image_url"));
			hashmap.put("instance", "" + js1.getString("instance"));
			list.add(hashmap);
			// contains compares map contents, so rows that come back again, for example page 1
			// after a refresh, are added to listCopy only once.
			if (!listCopy.contains(hashmap)) {
				listCopy.add(hashmap);
			}
		}
		// curpage is read again here to pick the message: 1 replaces the list and 100 appends to
		// it.
		if (curpage == 1) {
			mHandler.sendEmptyMessage(1);
		} else {
			mHandler.sendEmptyMessage(100);
		}
	}
	/**
	 * Finishes the activity; it takes a View so it can serve as a click handler.
	 */
	public void back(View v) {
		finish();
	}
}
