/*
 * Shows a paged list of goods for the category passed in as the "gc_id" extra, and opens a goods
 * detail screen when a row is tapped. getData runs on a background thread and reads each page from
 * ACache or, failing that, from the goods-list endpoint. jsonToList then turns the page into maps,
 * stores them in the shared list field and appends them to listCopy. Results reach the UI only
 * through mHandler messages: 1 builds the adapter for page 1, 100 appends later pages, 99 stops
 * load-more on an empty page, and 2 reports a failure. Pulling up to load more raises curpage and
 * runs getData again.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.XListView.XListView;
import com.obsanix.shopnc.adapter.SelectServiceCleanCarAdapter;
import com.obsanix.shopnc.entity.GoodsList;
import com.obsanix.shopnc.entity.GoodsNameAndId;
import com.obsanix.shopnc.util.ACache;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SelectServiceCleanCarActivity extends Activity {
	

	SelectServiceCleanCarAdapter adapter;
	HashMap<String, String> hashmap;
	/**
	 * list holds only the most recent page and is replaced on every load; listCopy grows across
	 * pages and is what a row tap indexes into.
	 */
	ArrayList<HashMap<String, String>> list, listCopy=new ArrayList<HashMap<String, String>>();
	List<GoodsList> goodlist=new ArrayList<GoodsList>();
	private XListView listView;
	private String gc_id="";
	/**
	 * curpage starts at 1 and is changed by load-more and by the failure message; key and order
	 * are sent to the server, and key is also part of the cache key.
	 */
	private int page=10,curpage=1, key=1, order=1,filtratselect=0;
	private TextView title_back_text;
	/**
	 * Set to the current instance in onCreate; getInstance, getfiltrate and the no-data toast read
	 * it.
	 */
	public static SelectServiceCleanCarActivity SelectServiceActivity;
	/**
	 * getData sets this false on an empty page and true on a non-empty page from the server; a
	 * page served from cache leaves it unchanged.
	 */
	private boolean CanComtinue=true;
	private Context context = this;
	private String titlename;
	private String filgc_id;
	private String classifyurl;
	private List<GoodsNameAndId> cityList, sortList, typeList;
	private SystemBarTintManager mTintManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SelectServiceActivity = this;
		// The translucent status flag exists only from KitKat on, so older devices keep the
		// default bar; the tint manager below colours the area behind it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		// Android requires window features to be requested before setContentView, which throws
		// otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_service);
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		
		Intent intent = getIntent();
		titlename = intent.getStringExtra("store_id");
		filgc_id = intent.getStringExtra("gc_id");
		// gc_id is what getData sends and puts in the cache key, while filgc_id keeps the category
		// passed in for getfiltrate.
		gc_id = filgc_id;
		initTitle();
		// initTitle runs first because the messages sent from getData's thread use listView, which
		// initTitle looks up.
		getData();
		
		// 城市
		cityList = new ArrayList<GoodsNameAndId>();
		GoodsNameAndId goodsNameAndId = new GoodsNameAndId();
		goodsNameAndId.setGc_name("深圳");
		goodsNameAndId.setGc_id("1");
		cityList.add(goodsNameAndId);
		
		goodsNameAndId = new GoodsNameAndId();
		goodsNameAndId.setGc_name("广州");
		goodsNameAndId.setGc_id("2");
		cityList.add(goodsNameAndId);
		
		goodsNameAndId = new GoodsNameAndId();
		goodsNameAndId.setGc_name("长沙");
		goodsNameAndId.setGc_id("3");
		cityList.add(goodsNameAndId);
		
		goodsNameAndId = new GoodsNameAndId();
		goodsNameAndId.setGc_name("北京");
		goodsNameAndId.setGc_id("4");
		cityList.add(goodsNameAndId);

		goodsNameAndId = new GoodsNameAndId();
		goodsNameAndId.setGc_name("上海");
		goodsNameAndId.setGc_id("5");
		cityList.add(goodsNameAndId);
		
		// 排序
		sortList = new ArrayList<GoodsNameAndId>();
		goodsNameAndId = new GoodsNameAndId();
		goodsNameAndId.setGc_name("默认排序");
		goodsNameAndId.setGc_id("6");
		sortList.add(goodsNameAndId);

		goodsNameAndId = new GoodsNameAndId();
		goodsNameAndId.setGc_name("人气优先");
		goodsNameAndId.setGc_id("7");
		sortList.add(goodsNameAndId);
		
		goodsNameAndId = new GoodsNameAndId();
		goodsNameAndId.setGc_name("附近优先");
		goodsNameAndId.setGc_id("8");
		sortList.add(goodsNameAndId);
		
	}
	
	public static SelectServiceCleanCarActivity getInstance(){
		return SelectServiceActivity;
	}

	private void initTitle() {
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("选择服务");
		listView = (XListView) findViewById(R.id.gv);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh(int id) {
			}

			@Override
			public void onLoadMore(int id) {
				// The page number rises before the request; if the request fails, message 2 lowers
				// it again.
				curpage++;
				getData();
			}
		}, 0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Bundle bundle = new Bundle();
				// The clicked position is shifted down by one, so row position 1 reads listCopy
				// entry 0.
				bundle.putString("goods_id", listCopy.get(position - 1).get("goods_id").toString());
				Intent intent = new Intent(SelectServiceCleanCarActivity.this,GoodsDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				System.out.println("************" + bundle);
				System.out.println("结果：" + intent);
			}
		});

	}

	public void getfiltrate() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("gc_id", filgc_id);
					JSONObject json = new HttpUtils(SelectServiceActivity).getResponseForGetAndParam(Constant.classify, map);
					// A null reply leaves typeList untouched and sends no message.
					if(json!=null){
					typeList = new ArrayList<GoodsNameAndId>();
	                GoodsNameAndId contr = new GoodsNameAndId();
	                // The first entry pairs the label 默认 with the current gc_id, ahead of the
	                // server's class_list entries in their returned order.
	                contr.setGc_id(gc_id);
	                contr.setGc_name("默认");
	                typeList.add(contr);
	                JSONArray jsaonarray = json.getJSONObject("datas").getJSONArray("class_list");
	                for (int i = 0; i < jsaonarray.length(); i++) {
						GoodsNameAndId addctr = new GoodsNameAndId();
						addctr.setGc_id(jsaonarray.getJSONObject(i).getString("gc_id"));
						addctr.setGc_name(jsaonarray.getJSONObject(i).getString("gc_name"));
						typeList.add(addctr);
					}
                mHandler.sendEmptyMessage(2015826);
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
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * the loader threads post here instead of touching views themselves.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			case 2:
				// Steps back, so the next load asks for the failed page again: after a failed page
				// 1 that is page 1, through message 1, as 100 needs the adapter it makes.
				curpage--;
				Toast.makeText(SelectServiceCleanCarActivity.this, "服务器连接失败，请检查网络连接", Toast.LENGTH_LONG).show();

				break;

			case 1:
				listView.setPullLoadEnable(true);
				// Page 1 gets a new adapter over list, replacing any earlier one.
				adapter = new SelectServiceCleanCarAdapter(SelectServiceCleanCarActivity.this, list);
				listView.setAdapter(adapter);
				break;
			case 99:
				// Turning pull-up off stops further page requests until a later message 1 or 100
				// turns it back on.
				listView.setPullLoadEnable(false);
			
				Toast.makeText(SelectServiceCleanCarActivity.SelectServiceActivity, "没有数据",Toast.LENGTH_SHORT).show();

				break;
			case 100:
				listView.setPullLoadEnable(true);
				// Later pages are appended to the adapter that message 1 created.
				adapter.addList(list);
				break;

			}

		};
	};
	
	

	public void getData() {
		new Thread() {
			public void run() {
				try {
					JSONArray json = null;
					// With gc_id "12", curpage 2 and key 1, the key is "goods_list_12_2_1"; order
					// is not part of it, and a hit skips the network entirely.
					json = ACache.get(SelectServiceCleanCarActivity.this).getAsJSONArray("goods_list_" + gc_id + "_" + curpage + "_" + key);
					if (null != json) {
						jsonToList(json);
					} else {
						HashMap<String, String> parm = new HashMap<String, String>();
						// The page size goes out as the literal "10".
						parm.put("page", "10");
						parm.put("curpage", curpage + "");
						parm.put("gc_id", gc_id);
						parm.put("order", order + "");
						parm.put("key", key + "");
						String url = Constant.gooods_list;
						JSONObject rs = new HttpUtils(SelectServiceCleanCarActivity.this).getResponseForGetAndParam(url, parm);
						// A reply without datas or goods_list throws JSONException and ends in
						// message 2.
						JSONArray jArray = rs.getJSONObject("datas").getJSONArray("goods_list");
						if (jArray.length() == 0) {
							CanComtinue = false;
							mHandler.sendEmptyMessage(99);
							interrupt();
						} else {
							CanComtinue = true;
							// The value is discarded, but getInt throws when page_total is missing
							// or not a number, so such a reply goes to message 2 and is never
							// cached.
							rs.getInt("page_total");
							// Only non-empty pages are cached, for 86400 seconds (one day).
							ACache.get(SelectServiceCleanCarActivity.this).put("goods_list_" + gc_id + "_" + curpage + "_" + key, jArray, 86400);
							jsonToList(jArray);
						}
					}
				} catch (JSONException e2) {
					System.out.println("json解析错误：" + e2.getMessage());
					e2.printStackTrace();
					mHandler.sendEmptyMessage(2);
				} catch (ClientProtocolException e) {
					// ClientProtocolException must be caught before IOException because it is a
					// subclass, and Java rejects the reverse order. This branch sends no message,
					// so curpage is not stepped back.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(2);
				}catch (Exception e) {
					// a null reply (no connection, or a status other than 200) lands here
					e.printStackTrace();
					mHandler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	public void jsonToList(JSONArray json) throws JSONException {
		// A fresh list per call; the handler reads whatever this field refers to when its message
		// runs.
		list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < json.length(); i++) {
			hashmap = new HashMap<String, String>();
			JSONObject js1 = (JSONObject) json.opt(i);
			
			// getString throws when a key is absent, so one missing field fails the whole page
			// through getData's message 2, and neither 1 nor 100 is sent.
			hashmap.put("live_store_lng", "" + js1.getString("live_store_lng"));
			hashmap.put("live_store_lat", "" + js1.getString("live_store_lat"));
			hashmap.put("live_store_address", "" + js1.getString("live_store_address"));
			
			hashmap.put("goods_id", js1.getString("goods_id"));
			hashmap.put("goods_name", "" + js1.getString("goods_name"));
			hashmap.put("goods_jingle", "" + js1.getString("goods_jingle"));
			hashmap.put("gc_id", "" + js1.getString("gc_id"));
			hashmap.put("store_id", "" + js1.getString("store_id"));
			hashmap.put("store_name", "" + js1.getString("store_name"));
			hashmap.put("goods_price", "" + js1.getString("goods_price"));
			hashmap.put("goods_promotion_price", "" + js1.getString("goods_promotion_price"));
			hashmap.put("goods_promotion_type", "" + js1.getString("goods_promotion_type"));
			hashmap.put("goods_marketprice", "" + js1.getString("goods_marketprice"));
			hashmap.put("goods_storage", "" + js1.getString("goods_storage"));
			hashmap.put("goods_image", "" + js1.getString("goods_image"));
			hashmap.put("goods_freight", "" + js1.getString("goods_freight"));
			hashmap.put("goods_salenum", "" + js1.getString("goods_salenum"));
			hashmap.put("color_id", "" + js1.getString("color_id"));
			hashmap.put("evaluation_good_star", "" + js1.getString("evaluation_good_star"));
			hashmap.put("evaluation_count", "" + js1.getString("evaluation_count"));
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
			// HashMap equality compares entries, so a row identical to one already in listCopy is
			// not added a second time.
			if (!listCopy.contains(hashmap)) {
				listCopy.add(hashmap);
			}
		}
		// The first load runs with curpage 1 and sends message 1; the first load-more runs with
		// curpage 2 and sends message 100.
		if (curpage == 1) {
			mHandler.sendEmptyMessage(1);
		} else {
			mHandler.sendEmptyMessage(100);
		}
	}
	
	/**
	 * Ends the activity and returns to the previous screen.
	 */
	public void back(View view) {
		finish();
	}
}
