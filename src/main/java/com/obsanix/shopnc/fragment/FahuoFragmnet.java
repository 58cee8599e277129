/*
 * Shows a paged list of the signed-in user's orders with order_state 20 in a pull-to-refresh
 * XListView. getData reads the user's key from the "user" preferences and requests page curpage on
 * a background thread. It either starts a new list on page 1 or appends to orderlist, then posts
 * message 1 so mHandler updates the adapter and the pull-to-load state on the main thread.
 * onResume resets to page 1 and reloads each time the fragment resumes. Pulling down reloads page
 * 1, and pulling up requests the next page.
 */
package com.obsanix.shopnc.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.XListView.XListView;
import com.obsanix.shopnc.adapter.OrderListAdapter;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.util.func;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FahuoFragmnet extends Fragment {
	private View view;
	// 订单状态 20：待发货
	private int order_state = 20;
	/**
	 * Page to request next; onRefresh and onResume set it to 1, and onLoadMore raises it before
	 * calling getData.
	 */
	private int curpage = 1;
	/**
	 * Total page count from the last reply, which mHandler compares with curpage.
	 */
	private int page_total;
	private XListView listView;
	private ArrayList<JSONObject> orderlist;
	private HashMap<String, String> orderlist_map;
	private ArrayList<HashMap<String, String>> list;
	private HashMap<String, String> hashmap;
	private OrderListAdapter adapter;	
	private String username;
	private String pwd;
	private String key;
	SharedPreferences sf;
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Pull-to-load stays on only while pages remain: curpage 2 with page_total 3 keeps
				// it on, while curpage 3 turns it off. An empty list also turns it off.
				if (curpage >= page_total) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				if (orderlist.size() <= 0) {
					listView.setPullLoadEnable(false);
				}
				if (adapter == null) {
					adapter = new OrderListAdapter(getActivity());						
					adapter.setOrderList(orderlist);
					// func.complete runs after each successful load and pairs with the
					// func.waitting call in onCreateView.
					func.complete();
					listView.setAdapter(adapter);
				} else {
					adapter.setOrderList(orderlist);
					func.complete();					
				}				
				break;
			case 2:
				// Posted only for an IOException; protocol and JSON errors post nothing.
				Toast.makeText(getActivity(), "服务器连接失败，请检查网络连接", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_fahuo, null);
		func.waitting(getActivity());
		intiView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		curpage = 1;
		getData();
	}

	public void intiView() {
		listView = (XListView) view.findViewById(R.id.lv);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh(int id) {
				listView.setRefreshTime();
				curpage = 1;
				getData();
			}

			@Override
			public void onLoadMore(int id) {
				curpage++;
				getData();
			}
		}, 1);
	}
	public void getData(){
		new Thread() {		
			public void run() {
				try {
					if(checkUser()){			
						HttpUtils lianjie=new HttpUtils(getActivity());
						JSONObject rs=lianjie.getResponseForGet(Constant.order_list+"&key="+key+"&order_state="+order_state+"&curpage="+curpage);
						// Page 1 starts a fresh list, and later pages append to the existing one.
						if(curpage==1)orderlist = new ArrayList<JSONObject>();//刷新
						JSONArray jArray=rs.getJSONObject("datas").getJSONArray("order_group_list");
						System.out.println("订单组列表jArray："+jArray.toString());
						if(jArray!=null&&jArray.length()!=0){
							for(int i=0;i<jArray.length();i++){
								orderlist.add(jArray.getJSONObject(i));
							}														
						}
						page_total=rs.getInt("page_total");
						mHandler.sendEmptyMessage(1);
					 }
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {	
					mHandler.sendEmptyMessage(2);				
					e.printStackTrace();
				} catch (JSONException e) {
					System.out.println("json解析错误:"+e.getMessage());
					e.printStackTrace();
				}					
			}			
		 }.start();	
	}
	/**
	 * Reads username, password and key from the "user" preferences again on each call. A request
	 * is made only when both username and key are present; otherwise getData ends without posting
	 * any message.
	 */
	private boolean checkUser() {
		boolean flag = false;
		sf = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		username = sf.getString("username", null);
		pwd = sf.getString("password", null);
		key = sf.getString("key", null);
		if (username != null && key != null) {
			flag = true;
		} else {
			System.out.println("username："+username+" key missing:"+(key == null));
		}
		return flag;
	}
}
