/*
 * Shows the signed-in member's service cards as a paged list, using the key and member_id from the
 * "user" preferences that QuickLoginActivity writes. onCreate shows the func.waitting overlay and
 * asks for page 1, and pull-to-refresh and load-more call getData the same way. getData runs the
 * request on a new thread, which fills the card list and toal_page and then sends mhandler 110 on
 * success or 2 on failure. The handler then updates the XListView on the main thread.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.XListView.XListView;
import com.obsanix.shopnc.adapter.MyServiceCardAdapter;
import com.obsanix.shopnc.entity.My_ServiceCard;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.util.func;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的服务卡
 */
public class MyServiceCardActivity extends Activity{

	private Context context=this;
	private ImageView title_back_click;
	private TextView title_back_text;
	private XListView servicecard_xlistview;
	private String key;
	private String member_id;
	/**
	 * Page number of the last request, starting at 1. Refresh resets it to 1, load-more raises it
	 * by one before asking, and a failed request lowers it again.
	 */
	private int curpage=1;
	private MyServiceCardAdapter msca;
	private List<My_ServiceCard> My_ServiceCardlist;
	/**
	 * Page count the server reports as page_total; compared with curpage to decide whether
	 * load-more stays on.
	 */
	private int toal_page;
	private SystemBarTintManager mTintManager;
	
	Handler mhandler=new Handler(){
		public void handleMessage(Message msg) {
		switch(msg.what){
		// The worker thread has already set the list and toal_page, so this case only updates the
		// view.
		case 110:
			if(My_ServiceCardlist.size()<=0){
				servicecard_xlistview.setPullLoadEnable(false);
			}
			// With page_total 3, load-more stays on after pages 1 and 2 and turns off once curpage
			// reaches 3.
			if(toal_page==curpage){
				servicecard_xlistview.setPullLoadEnable(false);
			}else{
				servicecard_xlistview.setPullLoadEnable(true);	
			}
			// The adapter is built on the first success only, which is also when the overlay from
			// func.waitting is closed. Later loads hand the same adapter the replaced or grown
			// list.
			if(msca==null){
				msca=new MyServiceCardAdapter(context);
				msca.setMyservice(My_ServiceCardlist);	
				func.complete();
				servicecard_xlistview.setAdapter(msca);
			}else{
				msca.setMyservice(My_ServiceCardlist);	
			}
			break;
		case 2:
			// The request failed: the next load asks for the same page again (page 1, into a new
			// list, when page 1 failed); the first load's waiting overlay goes as in 110.
			curpage=curpage-1;
			if(msca==null){
				func.complete();
			}
			Toast.makeText(context, "服务器连接失败，请检查网络连接", Toast.LENGTH_LONG).show();
			break;
		}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {   
	            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        } 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myservicecard);
		mTintManager=new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		
		//去服务器获取数据
		SharedPreferences sharedPreferences = getSharedPreferences(
				"user", MODE_PRIVATE);
		key = sharedPreferences.getString("key", "");
		member_id = sharedPreferences.getString("member_id", "");
		func.waitting(this);
		InitView();
		
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("key", key);
		map.put("member_id", member_id);
		map.put("curpage", curpage+"");
		getData(map);
		
	}
	
	//去获取数据
	private void getData(final HashMap<String, String> map) {
		// Every outcome goes back through mhandler, which was created on the main thread, so the
		// views are touched only there.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONObject json=new HttpUtils(context).lianJie(Constant.Myservice_Card, map);
				
					// null for a status other than 200
					if(json==null){
						mhandler.sendEmptyMessage(2);
						return;
					}
					// Page 1, from the first load or a refresh, replaces the whole list. Any later
					// page is appended to the rows already shown.
					if(curpage==1){
						My_ServiceCardlist=new ArrayList<My_ServiceCard>();
						My_ServiceCardlist=JSON.parseArray(json.getJSONObject("datas").getString("list"),My_ServiceCard.class);
						
					}else{
						 My_ServiceCardlist.addAll(JSON.parseArray(json.getJSONObject("datas").getString("list"),My_ServiceCard.class));
					}
					// If page_total is missing, getInt throws JSONException, which is reported as
					// failure 2.
					toal_page = json.getInt("page_total");//总页数
					mhandler.sendEmptyMessage(110);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					mhandler.sendEmptyMessage(2);
				} catch (IOException e) {
					e.printStackTrace();
					mhandler.sendEmptyMessage(2);
				} catch (JSONException e) {
					e.printStackTrace();
					mhandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	
	private void InitView(){
		//设置标题部分
		title_back_click=(ImageView) findViewById(R.id.title_back_click);
		title_back_text=(TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("我的服务卡");
		title_back_click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		servicecard_xlistview=(XListView) findViewById(R.id.servicecard_xlistview);
		servicecard_xlistview.setPullLoadEnable(true);
		servicecard_xlistview.setPullRefreshEnable(true);

		servicecard_xlistview.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh(int id) {
				// Restarting at page 1 makes the next success replace the list.
				curpage=1;
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("key", key);
				map.put("member_id", member_id);
				map.put("curpage", curpage+"");
				getData(map);
			}
			
			@Override
			public void onLoadMore(int id) {
				curpage=curpage+1;
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("key", key);
				map.put("member_id", member_id);
				map.put("curpage", curpage+"");
				getData(map);
			}
		}, 0);
	}
	
	
	
	
}
