/*
 * Shows the signed-in user's orders, with no state filter, as a paged pull-to-refresh list, and
 * lets the user cancel one. onCreateView inflates the layout, intiView wires the refresh and
 * load-more callbacks, and getData fetches a page on a worker thread. The worker fills orderlist
 * and page_total, then mHandler reads them on the main thread as message 1 (page ready), 2
 * (failure) or 3 (cancel done). The adapter's cancel callback calls order_cancels, and a
 * successful cancel reloads from page 1. getInstance returns null until onActivityCreated has run.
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

public class QuanbuFragment extends Fragment {
	private View view;
	private ArrayList<JSONObject> orderlist;
	private OrderListAdapter adapter;
	private XListView listView;
	private int page_total;
	private String pwd;
	private String username;
	private String key;
	private int index = 0;
	/**
	 * Set in onActivityCreated to the instance whose activity was created most recently, so other
	 * screens reach it through getInstance.
	 */
	private static QuanbuFragment qf;
	SharedPreferences sf;
	/**
	 * 1-based page number sent as curpage; refresh resets it to 1 and load-more raises it before
	 * fetching.
	 */
	private int curpager = 1;
	private int order_state = -1;
	Context mContext;
	String pay_sn;
	String goods_name;
	String goods_totals;

	public static QuanbuFragment getInstance() {
		return qf;
	}
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        view = inflater.inflate(R.layout.fargment_quanbu,null);
	        // The wait indicator shown here is closed by func.complete() when message 1 or 2 arrives.
	        func.waitting(getActivity());
	       
	        intiView();
	        getData();
	        return view;
	    }
	 
	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        qf=this;
	    }
	 
	    public void intiView(){
			listView=(XListView) view.findViewById(R.id.lv);
			listView.setPullLoadEnable(false);// message 1 turns it on while pages remain
			listView.setPullRefreshEnable(true);
			SharedPreferences sf = this.getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
			// Read here with an empty default; checkUser re-reads it with a null default before
			// each fetch, and the request uses that value.
			key = sf.getString("key", "");
			System.out.println(">>>>*********"+!"".equals(key));
			listView.setXListViewListener(new XListView.IXListViewListener() {
				@Override
				public void onRefresh(int id) {//刷新
					listView.setRefreshTime();
					curpager=1;
					getData();
				}
				
				
				@Override
				public void onLoadMore(int id) {//加载更多
					// Raised before the fetch, so getData requests the next page and appends it to
					// the current list.
					curpager+=1;
					getData();
				}
			}, 1);
		}

		/**
		 * 异步请求数据到了
		 */
		Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (getActivity() == null) return;// the user has left
				switch(msg.what){
				case 1://获取后台订单列表
					
					// Example: page_total 3 and curpager 2 turns load-more on; at curpager 3 it
					// turns off.
					if(curpager>=page_total){
						listView.setPullLoadEnable(false);//不启用加载更多功能
					}else{
						listView.setPullLoadEnable(true);
					}
					// An empty list keeps load-more off even when page_total is larger.
					if(orderlist.size() <=0){
						listView.setPullLoadEnable(false);
					}
					/**
					 * 数据改变是 通知 adapter 更新视图
					 */
					if (adapter == null) {
						 // The adapter is built once, on the first message 1; later messages only
						 // hand it the new list.
						 adapter = new OrderListAdapter(QuanbuFragment.this.getActivity());
						 adapter.setOrderList(orderlist);
						 func.complete();
						listView.setAdapter(adapter);
					}else{
						adapter.setOrderList(orderlist);
						func.complete();
					}
					
					// Set again on every message 1; each cancel tap on a row goes to
					// order_cancels.
					adapter.setCancelClickListener(new OrderListAdapter.CancelClickListener() {
						
						@Override
						public void CancelClick(String order_id) {
							order_cancels(order_id);
						}
					});
					break;
				case 2://链接失败
					Toast.makeText(QuanbuFragment.this.getActivity(), "服务器连接失败，请检查网络连接", Toast.LENGTH_LONG).show();
					func.complete();
					break;
				case 3:
					Toast.makeText(QuanbuFragment.this.getActivity(), "订单取消成功", Toast.LENGTH_LONG).show();
					curpager=1;// reload from page 1, so the list is rebuilt
					QuanbuFragment.this.getData();
					break;
				}
			}
		};
		
		/**
		 * Fetches on a worker thread and hands the result to the UI thread as message 1. No reply
		 * or an error reply becomes message 2.
		 */
		public void getData(){
			
			new Thread(){
				@Override
				public void run() {
					try {
						// If no username or key is stored, no request is made and no message is
						// sent.
						if(checkUser()){
							HttpUtils lianjie=new HttpUtils(QuanbuFragment.this.getActivity());
							// The key and the current page are appended to the list endpoint as
							// query parameters.
							JSONObject rs=lianjie.getResponseForGet(Constant.order_list+"&key="+key+"&curpage="+curpager);
							if(rs==null) throw new IOException("no reply");// HttpUtils gives null on a failure
							JSONArray jArray=rs.getJSONObject("datas").getJSONArray("order_group_list");
							// Only page 1 replaces the list; later pages add to a copy of it, so the list
							// the adapter shows is never changed off the main thread.
							if(curpager ==1){
								orderlist = new ArrayList<JSONObject>();
								
							}else{
								orderlist = new ArrayList<JSONObject>(orderlist);
							}
							if(jArray != null && jArray.length() !=0){
								for(int i=0;i<jArray.length();i++){
									orderlist.add(jArray.getJSONObject(i));
								}
							}
							// Read after the list is built, so a missing page_total raises
							// JSONException and sends message 2 after orderlist has already been
							// replaced.
							page_total=rs.getInt("page_total");
							mHandler.sendEmptyMessage(1);
							
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						mHandler.sendEmptyMessage(2);//服务器连接失败
						e.printStackTrace();
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(2);
						System.out.println("json解析错误:"+e.getMessage());
						e.printStackTrace();
					
					}
					
					
				}
			
			}.start();
				
		}
		/**
		 * Posts key and order_id to the cancel endpoint on a worker thread; only a datas.data of
		 * "success" sends message 3, and any other reply or exception is only printed.
		 */
		public void order_cancels(final String order_id) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("key", key);
					map.put("order_id", order_id);
					System.out.println("订单ID："+order_id);
					try {
						 JSONObject rs=new HttpUtils(getActivity()).lianJie(Constant.order_cancel_dindan, map);
						 JSONObject datas=rs.getJSONObject("datas");
						 String data=datas.getString("data");
						 if("success".equals(data)){
							 mHandler.sendEmptyMessage(3);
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
		 * True only when both username and key are stored; the password is read only to log
		 * whether it is present. Also refreshes key, which getData puts in its request URL.
		 */
		private boolean checkUser(){
			boolean is =false;
			sf = view.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);// getActivity() is null once the user has left
			username = sf.getString("username", null);
			pwd = sf.getString("password", null);
			key = sf.getString("key", null);
			if(username !=null && key != null){
				is =true;
			}else{
				System.out.println("username："+username+"pwd:"+(pwd != null)+"***********key>>>"+(key != null));
			}
			return is;
		}

}
