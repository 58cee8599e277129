/*
 * Shows the signed-in user's saved addresses and lets them either pick one for an order or build a
 * new one from a nearby store. onResume posts the key to the address-list endpoint, and the action
 * 103 reply handled in ViewEdit fills list, which item clicks and the receiver dialog then read by
 * index. Worker threads send the other requests (shipping quote, default address, store search,
 * delete, add) and report back to handler by message code, so the UI work runs on the thread that
 * created the activity. Results are left in public static fields, and the current instance is kept
 * in addresslist.
 */
package com.obsanix.shopnc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.Switch;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.util.Address_Dialog_Show;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.util.func;
import com.obsanix.shopnc.util.httpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressList extends BaseActivity {
	private TextView title_back_text, title_right_text;
	/**
	 * Set in onCreate and not cleared here; the store list's click listener reaches show_take_man
	 * through it.
	 */
	public static AddressList addresslist;
	/**
	 * Returns the same instance as getAddressListInstance, typed as BaseActivity.
	 */
	public static BaseActivity getInstance() { 
		return getAddressListInstance(); 
	} 
	public static AddressList getAddressListInstance() { 
		return addresslist; 
	} 
	private ListView store_addrlist;
	private Switch switch1;
	private SystemBarTintManager mTintManager;
	private  addrlistAdapter adapter;
	private  httpRequest httpRequest;
	/**
	 * Filled from the region picker when it is dismissed; City_id and District_id go into the
	 * address built in show_take_man.
	 */
	private String City_id,Province_id,District_id;
	private LinearLayout address_lin_top;
	private String address;
	/**
	 * Taken from the row tapped in pick mode and sent by setDefAdd.
	 */
	private String address_id;
	private Address_Dialog_Show ads;
	private Context context = this;
	/**
	 * One map of strings per address from the last list reply; ViewEdit replaces it on every call.
	 */
	List<HashMap<String, String>> list;
	/**
	 * The receiver dialog last opened by show_take_man; message 2014 dismisses it.
	 */
	private AlertDialog laer;
	/**
	 * Written by the store-search thread before it posts 2015911, so the handler and show_take_man
	 * read the filled list.
	 */
	private List<HashMap<String, String>> nearbystore_list;
	/**
	 * Public static, so they outlive the activity: a pick-mode tap fills the address fields and
	 * getData fills content and the offpay fields.
	 */
	public static String area_info, true_name, mob_phone, area_id, city_id,
			allow_offpay, offpay_hash, offpay_hash_batch, freight_hash, key;
	public static JSONObject allow_offpay_batch, content;
	ListView listView ;
	/**
	 * Maps codes from the worker threads to UI work: 12121 delete succeeded, 121 clear the wait
	 * indicator, 2015911 show the store list, 2014 address added, 1008 shipping quote stored so
	 * the default is set next, 12122 default set. Built with no looper argument, it runs on the
	 * thread that constructs the activity.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==12121){
				Toast.makeText(AddressList.this, "删除成功", Toast.LENGTH_SHORT).show();
				getList(); //重新加载数据
			}else if(msg.what==121){
				func.complete(); //取消等待提示
			}else if(msg.what==2015911){
				store_addrlist.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				// The store list takes the address list's place on screen, with a new adapter for
				// each search.
				addrlistAdapter a_a = new addrlistAdapter("st", nearbystore_list, context, store_addrlist);
				store_addrlist.setAdapter(a_a);
			}else if(msg.what==2014){
				// The receiver dialog is closed before the activity finishes.
				laer.dismiss();
				AddressList.this.finish();
			}else if(msg.what==1008){
				setDefAdd();
			}else if(msg.what==12122){
				AddressList.this.finish();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addresslist);
		
		// 创建状态栏的管理实例
		mTintManager = new SystemBarTintManager(this);
		// 激活状态栏设置
		mTintManager.setStatusBarTintEnabled(true);
		// 设置一个颜色给系统栏
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));

		// Stored before any listener that goes through getAddressListInstance can fire.
		addresslist = this;
		func.waitting(this);
		listView = (ListView) findViewById(R.id.addrlist);
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		// An empty string when no key has been saved; it is sent as is in every request.
		key = sp.getString("key", "");
		freight_hash = getIntent().getStringExtra("freight_hash");
		city_id = getIntent().getStringExtra("city_id");
		area_id = getIntent().getStringExtra("area_id");
		address_lin_top = (LinearLayout) findViewById(R.id.address_lin_top);
		// Pick mode needs all three extras. With any one empty the top bar is hidden and a long
		// press only shows the row's position; with all present a tap chooses that address for the
		// order.
		if (freight_hash.length() == 0 || city_id.length() == 0
				|| area_id.length() == 0) {
			address_lin_top.setVisibility(View.GONE);
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					Toast.makeText(AddressList.this, "position:" + position, Toast.LENGTH_SHORT).show();
					return false;
				}
			});
		}else{
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					 // The row's values overwrite the statics and fields before getData runs, so
					 // setDefAdd later sends this row's address_id.
					 city_id = list.get(index).get("city_id");
					 area_id = list.get(index).get("area_id");
					 area_info = list.get(index).get("area_info");
					 true_name = list.get(index).get("true_name");
					 mob_phone = list.get(index).get("mob_phone");
					 address = list.get(index).get("address");
					 address_id = list.get(index).get("address_id");
					 // A from value of 1 makes getData post 1008 on success, which chains to
					 // setDefAdd and then to finishing the activity.
					 getData(AddressList.this, 1, city_id, area_id);
				}
			});
		}
		switch1 = (Switch) findViewById(R.id.switch1);
		switch1.setOncheckListener(new Switch.OnCheckListener() {
			@Override
			public void onCheck(Switch view, boolean check) {
				// On opens the picker and shows stores once a full area is chosen; off brings the
				// saved addresses back.
				if(check){
					showcityselete();
				}else{
					listView.setVisibility(View.VISIBLE);
					store_addrlist.setVisibility(View.GONE);
				}
			}
		});
		
		store_addrlist = (ListView) findViewById(R.id.store_addrlist);
		store_addrlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// index is the store row; show_take_man then asks which saved receiver to use for
				// it.
				getAddressListInstance().show_take_man(index);
			}
		});
		
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_right_text = (TextView) findViewById(R.id.title_right_text);
		title_right_text.setText("添加");
		title_back_text.setText("地址管理");
		title_right_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//添加地址
				Intent intent = new Intent(AddressList.this , AddressEditActivity.class);
				intent.putExtra("address_id", "");
				// When this screen comes back, onResume runs and getList reloads the addresses, so
				// a new one appears.
				startActivityForResult(intent,1250);
			}
		});
		
	}
	
	/**
	 * Opens the region picker. When it closes, an empty province, city or district shows the store
	 * list as it already stands, and only a full choice starts a new store search.
	 */
	public void showcityselete() {
		ads = new Address_Dialog_Show(context);
		AlertDialog alert = ads.InitView();
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Province_id = ads.getProvince_id();
				if(TextUtils.isEmpty(Province_id)){
					listView.setVisibility(View.GONE);
					store_addrlist.setVisibility(View.VISIBLE);
				}else{
					City_id = ads.getCity_id();
					if(TextUtils.isEmpty(City_id)){
						listView.setVisibility(View.GONE);
						store_addrlist.setVisibility(View.VISIBLE);
					}else{
						District_id = ads.getDistrict_id();
						if(TextUtils.isEmpty(District_id)){
							listView.setVisibility(View.GONE);
							store_addrlist.setVisibility(View.VISIBLE);
						}else{
							// Only province and district reach the query. City_id is kept for the
							// store address saved later.
							getNearbyStore(Province_id, City_id, District_id);
						}
					}
				}
			}
		});
	}

	//分店
	public void getNearbyStore(final String Province_id, final String City_id,
			final String District_id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sent as a GET with key, province and district; a null reply sends no message, so
				// the screen stays as it was.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("key", key);
				map.put("province_id", Province_id);
				map.put("area_id", District_id);
				try {
					JSONObject json = new HttpUtils(context).
							getResponseForGetAndParam(Constant.search_store, map);
					if(json != null){
						// Replaced before parsing; getString throws on a missing field, which
						// stops the loop and skips the 2015911 message.
						nearbystore_list = new ArrayList<HashMap<String,String>>();
						JSONArray jsonarr = json.getJSONObject("datas").getJSONArray("store_list");
						for(int i=0;i<jsonarr.length();i++){
							HashMap<String, String> hash = new HashMap<String, String>();
							hash.put("store_id", jsonarr.getJSONObject(i).getString("store_id"));
							hash.put("store_name", jsonarr.getJSONObject(i).getString("store_name"));
							hash.put("area_info", jsonarr.getJSONObject(i).getString("area_info"));
							hash.put("store_address", jsonarr.getJSONObject(i).getString("store_address"));
							hash.put("store_avatar", jsonarr.getJSONObject(i).getString("store_avatar"));
							hash.put("live_store_lng", jsonarr.getJSONObject(i).getString("live_store_lng"));
							hash.put("live_store_lat", jsonarr.getJSONObject(i).getString("live_store_lat"));
							hash.put("store_phone", jsonarr.getJSONObject(i).getString("store_phone"));
							nearbystore_list.add(hash);
						}
						handler.sendEmptyMessage(2015911);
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
	
	
	@Override
	protected void onResume() {//加载地址
		super.onResume();
		// Runs after onCreate and again each time the screen returns, so the list shows adds and
		// edits made on other screens.
		getList();
	}
	
	public void getList(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key", key);
		//开启网络线程
		httpRequest = new httpRequest(this);
		// 103 tags this request; ViewEdit handles the reply under action 103.
		httpRequest.request(Constant.addrList, map, "POST", 103);
	}
	

	@Override
	public void ViewEdit(JSONObject json, int action) {
		super.ViewEdit(json, action);
		// Replaced before the switch, so a call with any action other than 103 leaves list empty.
		list = new ArrayList<HashMap<String, String>>();
		switch (action) {
			case 103://加载地址
				try {
					// A field that an entry lacks is read as an empty string.
					JSONArray jsonArray = json.getJSONObject("datas").getJSONArray("address_list");
					for (int i = 0; i < jsonArray.length(); i++) {	
						HashMap<String, String> maps = new HashMap<String, String>();
						JSONObject js = jsonArray.getJSONObject(i);
						maps.put("address_id", js.optString("address_id"));
						maps.put("member_id", js.optString("member_id"));
						maps.put("true_name", js.optString("true_name"));
						maps.put("area_id", js.optString("area_id"));
						maps.put("city_id", js.optString("city_id"));
						maps.put("area_info", js.optString("area_info"));
						maps.put("address", js.optString("address"));
						maps.put("tel_phone", js.optString("tel_phone"));
						maps.put("mob_phone", js.optString("mob_phone"));
						maps.put("is_default", js.optString("is_default"));
						maps.put("dlyp_id", js.optString("dlyp_id"));
						list.add(maps);
					}
					// The adapter is built before the indicator is cleared and set on listView
					// once the whole reply has parsed.
					adapter = new addrlistAdapter("add", list, AddressList.this,listView);
					// The wait indicator started in onCreate is cleared here, or in the catch below
					// when the reply cannot be read.
					func.complete(); //取消等待提示
					listView.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
					func.complete();
				}
				break;
		}
	}
	
	
	/**
	 * Asks the shipping endpoint for the chosen city and area. The freight hash sent is
	 * VerifyPaymentActivity's static field, and the key is read again from preferences instead of
	 * the field.
	 */
	public void getData(final Context context, final int from, final String city, final String area) {
		new Thread(new Runnable() {
			@Override
			public void run() {
					HttpUtils httpUtils = new HttpUtils(context);
						try {
							HashMap<String, String> mapClick = new HashMap<String, String>();
							SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
							String key = sp.getString("key", "");
							mapClick.put("key", key);
							mapClick.put("freight_hash", VerifyPaymentActivity.freight_hash);
							mapClick.put("city_id", city);
							mapClick.put("area_id", area);
							JSONObject datas = httpUtils.lianJie(Constant.shippingAddr, mapClick).getJSONObject("datas");
							// A reply whose datas has an error key sets nothing and sends no
							// message, so the screen stays open.
							if (!datas.has("error")) {
									content = datas.getJSONObject("content");
									allow_offpay = datas.getString("allow_offpay");
									allow_offpay_batch = datas.getJSONObject("allow_offpay_batch");
									offpay_hash = datas.getString("offpay_hash");
									offpay_hash_batch = datas.getString("offpay_hash_batch");
									if(from==1){
										handler.sendEmptyMessage(1008);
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
	
	/**
	 * 删除地址
	 * @param address_id
	 */
	public void deleteAddr(final String address_id){
		// On a success reply 12121 reloads the list; 121 then clears the wait indicator whatever
		// the data says, but an exception skips both messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("key", key);
				map.put("address_id", address_id);
				try {
					JSONObject json = new HttpUtils(AddressList.this).
							lianJie(Constant.del_address, map);
					JSONObject js = json.getJSONObject("datas");
					if("success".equals(js.getString("data"))){
						handler.sendEmptyMessage(12121);
					}
					handler.sendEmptyMessage(121);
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
	 * Marks address_id, set by the last pick-mode tap, as the default; success finishes the
	 * activity through 12122, and 121 clears the wait indicator in either case.
	 */
	public void setDefAdd() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("key", key);
				map.put("address_id", address_id);
				try {
					JSONObject json = new HttpUtils(AddressList.this).
							lianJie(Constant.default_address, map);
					JSONObject js = json.getJSONObject("datas");
					if("success".equals(js.getString("data"))){
						handler.sendEmptyMessage(12122);
					}
					handler.sendEmptyMessage(121);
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
	 * Lists the saved names and phones in a dialog; picking one adds a new address at the store in
	 * row position. Rows are built fresh on each getView call without reusing convertView.
	 */
	public void show_take_man(final int position){
		AlertDialog.Builder al = new AlertDialog.Builder(context);
		al.setTitle("选择收货人");
		ListView listview = new ListView(context);
		al.setView(listview);
		al.create();
		laer = al.show();
		listview.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout lin = new LinearLayout(context);
				lin.setPadding(15, 15, 15, 15);
				lin.setOrientation(LinearLayout.HORIZONTAL);
				lin.setGravity(Gravity.CENTER_VERTICAL);
				//姓名
				TextView text1 = new TextView(context);
				text1.setText(list.get(position).get("true_name"));
				text1.setPadding(20, 10, 10, 10);
				//电话
				TextView text2 = new TextView(context);
				text2.setText(list.get(position).get("mob_phone"));
				text2.setPadding(10, 10, 25, 10);
				
				lin.addView(text1);
				lin.addView(text2);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Weight 1 lets the name take the spare width, which pushes the phone to the right
				// edge.
				llp.weight=1;
				text1.setLayoutParams(llp);
				return lin;
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public Object getItem(int position) {
				return list.get(position);
			}
			@Override
			public int getCount() {
				return list.size();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("key", key);
				map.put("true_name", list.get(index).get("true_name"));
				// The new address combines the receiver's name and phone, the store's area_info
				// and street, and the city and district from the picker. position is the store,
				// index is the receiver.
				map.put("city_id", City_id);
				map.put("area_id", District_id);
				map.put("area_info", nearbystore_list.get(position).get("area_info"));
				map.put("address", nearbystore_list.get(position).get("store_address"));
				map.put("tel_phone", list.get(index).get("mob_phone"));
				map.put("mob_phone", list.get(index).get("mob_phone"));
				Request(Constant.add_address, map);
			}
		});
	}
	
	/**
	 * 添加地址
	 * @param url
	 * @param map
	 */
	public void Request(final String url,final HashMap<String, String> map) {
		// Posts map to url on a worker thread. Only for a URL ending in "add" is the reply
		// checked, and an address_id in datas closes the dialog and the activity through 2014; any
		// other outcome sends nothing and the dialog stays open.
		new Thread(new Runnable() {
			@Override
			public void run() {
					try {
						JSONObject json = new HttpUtils(context).lianJie(url, map);
						if(url.endsWith("add")){
							if(json.getJSONObject("datas").has("address_id")){
								handler.sendEmptyMessage(2014);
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
}
