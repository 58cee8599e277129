/*
 * Shows one service store: it reads store_id from the launching intent, fetches the store's
 * details on a worker thread, and fills in the name, badge, address, phone, rating, order count
 * and avatar when mhandler receives message 112. The JSON "services" object decides which of the
 * three service sections stay visible. Its keys "471", "472" and "473" are also the gc_id sent
 * when a section is tapped and the handler message that installs that section's adapter. Worker
 * threads write the activity's fields first and then post a message, so the main thread reads
 * those fields only in handleMessage or in later clicks.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.gc.materialdesign.views.LayoutRipple;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.adapter.SelectServiceAdapter;
import com.obsanix.shopnc.entity.ServiceGoodsList;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.util.func;
import com.obsanix.shopnc.widget.ListViewHome;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务门店详情界面+地图
 */
public class ServiceStoreDetailActivity extends Activity implements View.OnClickListener{
	private ImageView title_back_click;
	/**
	 * Bound to the activity instance when it is constructed, so the inner classes below can use it
	 * as their Context.
	 */
	private Context context = ServiceStoreDetailActivity.this;
	private TextView title_back_text,tv_live_store_address,tv_live_store_tel,tv_store_name
	,tv_ordernumber,tv_xiche,tv_meirong,tv_baoyang,store_start,store_Customer_ser;
	private GridView store_xlistview;
	private ImageView iv_store_avatar,iv_xiche,iv_meirong,iv_baoyang;
	/**
	 * The worker thread in getData fills these before it posts 112. xiche, meirong and baoyang
	 * stay null unless the store's "services" object has the matching key.
	 */
	private String store_id,store_name,live_store_address,live_store_tel,store_credit,
	ordernumber,member_name,grade_id,store_avatar,xiche,meirong,baoyang,ratingbar;
	/**
	 * Null until the details response carries both coordinates; the address row checks it before
	 * opening the map.
	 */
	private LatLng ll;
	private LayoutRipple rl_adress;
	private ListViewHome xiche_listview,meirong_listview,baoyang_listview;
	private SelectServiceAdapter adapter;
	private LinearLayout cleancar,cosmetology,maintaincar;
	/**
	 * Each list is null until getListData succeeds for its gc_id. onClick treats null or empty as
	 * "fetch" and a non-empty list as "toggle the list view".
	 */
	private List<ServiceGoodsList> xichelist,meironglist,baoyanglist; 
 	//标题栏颜色
 	private SystemBarTintManager mTintManager;
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat and later the status bar is made translucent, and the tint manager below
		// paints a colored view behind it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// This must come before setContentView, because Android rejects window features requested
		// after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_service_detail_stroe);
		//标题栏染色
 		mTintManager = new SystemBarTintManager(this);
 		mTintManager.setStatusBarTintEnabled(true);
 		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		// getExtras is used without a null check, so the launching intent has to carry extras that
		// hold "store_id".
		Bundle bundle = this.getIntent().getExtras();
		store_id = bundle.getString("store_id");
		// func.waitting is paired with func.complete, which the handler calls for messages 1, 2
		// and 112; the list messages do not call it.
		func.waitting(this);
		// Views are bound before the request starts. Handler messages run on the main thread only
		// after onCreate returns, so they always find the views set.
		initView();
		getData();
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there; the worker threads fill the fields
	 * first, then send 1 (error), 2 (request failed), 112 (store details ready) or 471/472/473
	 * (list for that gc_id ready).
	 */
	Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Toast.makeText(getApplicationContext(), "服务器连接失败，请检查网络连接", Toast.LENGTH_LONG).show();
				func.complete();
				break;
			case 1:
				func.complete();
				Toast.makeText(getApplicationContext(), "商品不存在", Toast.LENGTH_LONG).show();
				break;
			case 112:
				func.complete();
				// Grade "2" gets the flagship badge to the right of the name, "1" gets the rzd
				// badge, and any other value clears it.
				tv_store_name.setText(store_name);
				//店铺等级标识
				if("2".equals(grade_id)){
					Drawable drawable = context.getResources().getDrawable(R.drawable.flagship);
					// setCompoundDrawables draws with the drawable's own bounds, so without
					// setBounds the badge would have zero size.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv_store_name.setCompoundDrawables(null, null, drawable, null);
				}else if("1".equals(grade_id)){
					Drawable drawable = context.getResources().getDrawable(R.drawable.rzd);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv_store_name.setCompoundDrawables(null, null, drawable, null);
				}else{
					tv_store_name.setCompoundDrawables(null, null, null, null);
				}
				tv_live_store_address.setText(live_store_address);
				// org.json's getString turns a JSON null into the text "null", so both a real null
				// and that text leave the phone view unchanged.
				if(live_store_tel!=null && !"null".equals(live_store_tel)){
					tv_live_store_tel.setText(live_store_tel);
				}
				// store_credit goes through Float, so "4.5" shows as "4.5分" and "5" shows as
				// "5.0分".
				store_start.setText(Float.parseFloat(store_credit)+"分");
				// For example, ordernumber "12" shows as "已售12 单".
				tv_ordernumber.setText("已售"+ordernumber+" 单");
				ImageLoader.getInstance().displayImage(store_avatar, iv_store_avatar);
				tv_xiche.setText(xiche);
				tv_meirong.setText(meirong);
				tv_baoyang.setText(baoyang);
				// A section is hidden when its label stayed null. meirong and baoyang are tested
				// through the TextViews just set from them, and setText(null) leaves those empty,
				// so the result is the same.
				if(xiche!=null && xiche.length()>0){
				}else{
					cleancar.setVisibility(View.GONE);
				}
				if(meirong!=null && tv_meirong.length()>0){
				}else{
					cosmetology.setVisibility(View.GONE);
				}
				if(baoyang!=null && tv_baoyang.length()>0){
				}else{
					maintaincar.setVisibility(View.GONE);
				}
				Log.e("xxxxx"+"ServiceStoreDetailActivity", store_credit+"--"+ordernumber+"--");
				break;
			case 471://洗车列表数据
				// Each list message replaces the shared adapter field with a new
				// SelectServiceAdapter over that section's list. Visibility is not touched here:
				// the list shows as the layout first set it, and later taps toggle it.
				adapter = new SelectServiceAdapter(context, xichelist);
				xiche_listview.setAdapter(adapter);
				break;
			case 472://美容
				adapter = new SelectServiceAdapter(context, meironglist);
				meirong_listview.setAdapter(adapter);
				break;
			case 473://保养
				adapter = new SelectServiceAdapter(context, baoyanglist);
				baoyang_listview.setAdapter(adapter);
				break;
			default:
				break;
			}
		};
	};
	
	// ----------------------------------------------------------- 初始化控件------
	public void initView(){
		title_back_click = (ImageView) findViewById(R.id.title_back_click);
		title_back_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
			}
		});
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("服务门店详情");
		iv_store_avatar = (ImageView) findViewById(R.id.iv_store_avatar);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		tv_live_store_address = (TextView) findViewById(R.id.tv_live_store_address);
		tv_live_store_tel = (TextView) findViewById(R.id.tv_live_store_tel);
		tv_ordernumber = (TextView) findViewById(R.id.tv_ordernumber);
		tv_xiche = (TextView) findViewById(R.id.tv_xiche);
		tv_meirong = (TextView) findViewById(R.id.tv_meirong);
		tv_baoyang = (TextView) findViewById(R.id.tv_baoyang);
		iv_xiche = (ImageView) findViewById(R.id.iv_xiche);
		iv_meirong = (ImageView) findViewById(R.id.iv_meirong);
		iv_baoyang = (ImageView) findViewById(R.id.iv_baoyang);
		
		store_start = (TextView) findViewById(R.id.store_start);
		store_Customer_ser = (TextView) findViewById(R.id.store_Customer_ser);
		cleancar = (LinearLayout) findViewById(R.id.cleancar);
		cosmetology = (LinearLayout) findViewById(R.id.cosmetology);
		maintaincar = (LinearLayout) findViewById(R.id.maintaincar);
		store_Customer_ser.setOnClickListener(this);
		cleancar.setOnClickListener(this);
		cosmetology.setOnClickListener(this);
		maintaincar.setOnClickListener(this);
		rl_adress = (LayoutRipple)findViewById(R.id.rl_adress);
		rl_adress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ll is set only after getData has parsed both coordinates; until then a tap just
				// shows a loading toast. The action "md" and the store name are sent along with
				// the coordinates.
				if(ll!=null){
					Bundle bundle = new Bundle();
					bundle.putString("action", "md");
					bundle.putString("store_name", store_name);
					bundle.putDouble("lat", ll.latitude);
					bundle.putDouble("lng", ll.longitude);
					startActivity(new Intent(ServiceStoreDetailActivity.this, BaiduMapActivity.class).putExtras(bundle));
				}else{
					Toast.makeText(ServiceStoreDetailActivity.this, "坐标加载中...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		xiche_listview = (ListViewHome) findViewById(R.id.xiche_listview);
		meirong_listview = (ListViewHome) findViewById(R.id.meirong_listview);
		baoyang_listview = (ListViewHome) findViewById(R.id.baoyang_listview);
		xiche_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position indexes this list view's own adapter, whose items are
				// ServiceGoodsList objects. Their goods_id is the only extra GoodsDetailActivity
				// receives.
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("goods_id", ((ServiceGoodsList) xiche_listview.getAdapter().getItem(arg2)).getGoods_id());
				startActivity(intent);
			}
		});
		meirong_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("goods_id", ((ServiceGoodsList) meirong_listview.getAdapter().getItem(arg2)).getGoods_id());
				startActivity(intent);
			}
		});
		baoyang_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("goods_id", ((ServiceGoodsList) baoyang_listview.getAdapter().getItem(arg2)).getGoods_id());
				startActivity(intent);	
			}
		});
	}
	/**
	 * 获取基本数据
	 */
	public void getData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// With a null store_id nothing is requested and no message is sent.
					if(store_id!=null){
						HttpUtils httpUtils =new HttpUtils(ServiceStoreDetailActivity.this);
						JSONObject rs = httpUtils.getResponseForGet(Constant.store_details+store_id);
						JSONObject js1 = rs.getJSONObject("datas");
						// A "datas" object that carries "error" leads to message 1. Any exception
						// in this block, including a missing key read with getString, leads to
						// message 2 instead.
						if(js1.has("error")){	
							mhandler.sendEmptyMessage(1);
						}else{
							JSONObject store_detail = js1.getJSONObject("store_info");
							store_name = store_detail.getString("store_name");
							live_store_address = store_detail.getString("live_store_address");
							live_store_tel = store_detail.getString("live_store_tel");
							store_credit = store_detail.getString("store_credit");
							// The order count is read from the "dingdanshuliang" key.
							ordernumber = store_detail.getString("dingdanshuliang");
							store_avatar = store_detail.getString("store_avatar");
							grade_id = store_detail.getString("grade_id");
							member_name = store_detail.getString("member_name");
							// Without both coordinates ll stays null, and the address row does not
							// open the map.
							double lat = store_detail.optDouble("live_store_lat"), lng = store_detail.optDouble("live_store_lng");
							if(!Double.isNaN(lat) && !Double.isNaN(lng)){
								ll = new LatLng(lat, lng);
							}
						        
							// An absent or null "services" hides every service section.
							if(!js1.isNull("services")){
								JSONObject fuwu = js1.getJSONObject("services");
								Log.i("deng", "服务类型=="+fuwu.toString());
								if(fuwu != null){
									if(fuwu.has("471")){
										xiche="洗车";
									}
									if(fuwu.has("472")){
										meirong="美容";	
									}
									if(fuwu.has("473")){
										baoyang="保养";	
									}
								}
							}
							// This is posted only after every field above has been written, so the
							// handler sees all of them.
							mhandler.sendEmptyMessage(112);
						}
					}
				
				} catch (Exception e) {
					e.printStackTrace();
					mhandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	/**
	 * 获取列表数据
	 */
	public void getListData(final String url,final String gc_id){
		// Unlike getData, a caught failure here only prints the stack trace and posts nothing. The
		// list stays null, so the next tap on that section requests it again.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					// Only the first page (curpage "1") is requested, filtered by gc_id and
					// store_id.
					map.put("page", "10");
					map.put("curpage", "1");
					map.put("gc_id", gc_id);
					map.put("order", "1");
					map.put("key", "1");
					map.put("store_id", store_id);
					HttpUtils httpUtils = new HttpUtils(context);
					JSONObject result = httpUtils.getResponseForGetAndParam(url, map);
					JSONObject json2 = result.getJSONObject("datas");
					String jsonstr = json2.getString("goods_list");
					// gc_id chooses which list field is filled and which message is posted; any
					// other value fills nothing and posts nothing.
					if("471".equals(gc_id)){ //洗车
						xichelist = JSON.parseArray(jsonstr, ServiceGoodsList.class);
						mhandler.sendEmptyMessage(471);
					}else if("472".equals(gc_id)){ //美容
						meironglist = JSON.parseArray(jsonstr, ServiceGoodsList.class);
						mhandler.sendEmptyMessage(472);
					}else if("473".equals(gc_id)){ //保养
						baoyanglist = JSON.parseArray(jsonstr, ServiceGoodsList.class);
						mhandler.sendEmptyMessage(473);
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
	public void onClick(View v) {
		// All three sections use the same goods list URL and differ only in gc_id.
		String url = Constant.gooods_list;
		switch (v.getId()) {
		case R.id.store_Customer_ser: //客服
			// member_name and store_name are null until the details arrive. After that,
			// member_name is passed as the chat target id and store_name as the conversation
			// title.
			if (RongIM.getInstance() != null) {
				RongIM.getInstance().startConversation(ServiceStoreDetailActivity.this, Conversation.ConversationType.PRIVATE, member_name, store_name);
			}
			break;
		case R.id.cleancar://洗车
			// A non-empty list means it was already fetched, so the tap only toggles the list
			// view; otherwise the tap fetches it. An empty result is fetched again on every tap.
			if(xichelist!=null && xichelist.size() >0){
				if(xiche_listview.getVisibility()==View.VISIBLE){
					xiche_listview.setVisibility(View.GONE);
				}else{
					xiche_listview.setVisibility(View.VISIBLE);
				}
			}else{
				String gc_id="471";
				getListData(url,gc_id);
			}
			break;
		case R.id.cosmetology://美容
			if(meironglist!=null && meironglist.size() >0){
				if(meirong_listview.getVisibility()==View.VISIBLE){
					meirong_listview.setVisibility(View.GONE);
				}else{
					meirong_listview.setVisibility(View.VISIBLE);
				}
			}else{
				String gc_id="472";
				getListData(url,gc_id);
			}
			break;
		case R.id.maintaincar://保养
			if(baoyanglist!=null && baoyanglist.size() >0){
				if(baoyang_listview.getVisibility()==View.VISIBLE){
					baoyang_listview.setVisibility(View.GONE);
				}else{
					baoyang_listview.setVisibility(View.VISIBLE);
				}
			}else{
				String gc_id="473";
				getListData(url,gc_id);
			}
			break;
		}
	}
	
}
