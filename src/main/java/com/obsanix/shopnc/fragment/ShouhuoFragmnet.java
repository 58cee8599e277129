/*
 * Shows the user's orders filtered by order_state 30 as a paged pull-to-refresh list, and offers
 * confirming receipt of an order and looking up its shipping. getData, order_receive and
 * deliver_info each run a request on a worker thread and report through mHandler: 1 page ready, 2
 * fetch failure, 3 receipt confirmed, 4 shipping lookup failed, 5 shipping found. Worker threads
 * write orderlist, page_total, express_name and values, and the handler then reads them on the
 * main thread. order_receive and deliver_info are public and not called within this class; callers
 * can reach the fragment through getInstance once onActivityCreated has set it.
 */
package com.obsanix.shopnc.fragment;

import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.XListView.XListView;
import com.obsanix.shopnc.activity.SearchDeliverActivity;
import com.obsanix.shopnc.adapter.OrderListAdapter;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.util.func;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouhuoFragmnet extends Fragment{
	private View view;
	private OrderListAdapter adapter;
	private XListView listView;
	private int page_total;
	private String username,pwd,key;
	 SharedPreferences sf ;
	 /**
	  * Sent as the order_state query parameter on every list request.
	  */
	 private int order_state = 30;
	 /**
	  * 1-based; refresh resets it to 1 and load-more raises it before fetching.
	  */
	 private int  curpage = 1;//当前页数;
	 private ArrayList<JSONObject> orderlist;
	 private ArrayList<HashMap<String,String>> list;
	 private HashMap<String,String> orderlist_map;
	 private HashMap<String,String> hashmap;
	 static ShouhuoFragmnet sft;
	 /**
	  * express_name and values are written by deliver_info on its worker thread and read by
	  * message 5 when it builds the intent.
	  */
	 private String deliver_info,values,express_name;
	 JSONArray jsonArray;
	 public static ShouhuoFragmnet getInstance(){
		 return sft;
	 }
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        view = inflater.inflate(R.layout.fragment_shouhuo,null);
	        func.waitting(getActivity());
	        intiView();
	        getData();
	       
	        return view;
	    }
	    
	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        sft=this;
	        SharedPreferences sf = this.getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
	    	// Read here with an empty default; checkUser overwrites it with a null default before
	    	// each list request.
	    	key = sf.getString("key", "");
	    }
	    
	    
	    
	    public void intiView(){
	    	listView=(XListView) view.findViewById(R.id.lv);
			listView.setPullLoadEnable(false);// message 1 turns it on while pages remain
			listView.setPullRefreshEnable(true);
			listView.setXListViewListener(new XListView.IXListViewListener() {
				@Override
				public void onRefresh(int id) {//刷新
					listView.setRefreshTime();
					curpage=1;
					getData();
				}
				
				
				@Override
				public void onLoadMore(int id) {//加载更多
					curpage+=1;
					getData();
				}
			}, 1);
	    }
	    
	    Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (getActivity() == null) return;// the user has left
				switch (msg.what) {
				case 1:
					// Example: page_total 4 and curpage 3 turns load-more on; at curpage 4 it
					// turns off.
					if(curpage>=page_total){
						listView.setPullLoadEnable(false);//不启用加载更多功能
					}else{
						listView.setPullLoadEnable(true);
					}
					// An empty list keeps load-more off regardless of page_total.
					if(orderlist.size() <=0){
						listView.setPullLoadEnable(false);
					}
					// The adapter is built once, on the first message 1; later messages only hand
					// it the new list.
					if (adapter == null) {
						 adapter = new OrderListAdapter(getActivity());
						 adapter.setOrderList(orderlist);
						 func.complete();
						listView.setAdapter(adapter);
						
					}else{
						adapter.setOrderList(orderlist);
						func.complete();
						
					}
					
					
					
					break;
					
				case 2://链接失败
					Toast.makeText(getActivity(), "服务器连接失败，请检查网络连接", Toast.LENGTH_LONG).show();
					func.complete();
					break;
					
				case 3:
					Toast.makeText(getActivity(), "确认收货成功", Toast.LENGTH_LONG).show();
					// Reloads from page 1 so the confirmed order shows its new state.
					curpage=1;
					getData();
					break;
					
				case 4:
					// Sent only when the reply's datas carries an error key; network and parse
					// failures in deliver_info send nothing.
					Toast.makeText(getActivity(), "物流查询失败", Toast.LENGTH_LONG).show();
					break;
					
				case 5:
					// Extras come from the fields deliver_info has just set; values is the
					// deliver_info array text without its outer brackets.
					Intent intent = new Intent();
					intent.putExtra("express_name", express_name);
					intent.putExtra("values", values);
					intent.setClass(getActivity(), SearchDeliverActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_enter_right, 
													R.anim.activity_exit_left);
					break;
				}
			}
	    	
	    };
	    
	    /**
	     * Runs on a worker thread and reports back through mHandler. No reply or an error reply
	     * becomes message 2.
	     */
	    public void getData(){
			
			new Thread(){

				@Override
				public void run() {
					try {
						if(checkUser()){
							HttpUtils lianjie=new HttpUtils(getActivity());
							// Same list endpoint as the all-orders tab, with order_state added as
							// a filter alongside key and curpage.
							JSONObject rs=lianjie.getResponseForGet(Constant.order_list+"&key="+key+"&order_state="+order_state+"&curpage="+curpage);
							if(rs==null) throw new IOException("no reply");// HttpUtils gives null on a failure
							// The new list is created before the response is parsed, so a parse
							// failure on page 1 still leaves it empty. Later pages add to a copy, so
							// the list the adapter shows is never changed off the main thread.
							if(curpage ==1){
								orderlist = new ArrayList<JSONObject>();
								
							}else{
								orderlist = new ArrayList<JSONObject>(orderlist);
							}
							JSONArray jArray=rs.getJSONObject("datas").getJSONArray("order_group_list");
							System.out.println("订单组列表jArray："+jArray.toString());
							if(jArray != null && jArray.length() !=0){
								for(int i=0;i<jArray.length();i++){
									orderlist.add(jArray.getJSONObject(i));
								}
							}
							// Read last, so a missing page_total sends message 2 after orderlist
							// has already been replaced.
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
	     * Posts key and order_id to the receive endpoint on a worker thread; only a datas.data of
	     * "success" sends message 3, which reloads page 1. Other replies and exceptions are only
	     * printed.
	     */
	    public void order_receive(final String order_id) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("key", key);
					map.put("order_id", order_id);
					System.out.println("订单ID："+order_id);
					try {
						 JSONObject rs=new HttpUtils(getActivity()).lianJie(Constant.order_receive, map);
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
	    
	    public void deliver_info(final String order_id){
	    	new Thread(new Runnable() {
				
				@Override
				public void run() {
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("key", key);
					map.put("order_id", order_id);
					System.out.println("订单ID："+order_id);
					try {
						 JSONObject  rs=new HttpUtils(getActivity()).lianJie(Constant.search_deliver, map);
						 JSONObject datas=rs.getJSONObject("datas");//data数据object
						 // A datas object without an error key is taken as a found shipment; one
						 // with it sends message 4.
						 if(!datas.has("error")){
							 express_name = datas.getString("express_name");
							 jsonArray = datas.getJSONArray("deliver_info");
							values=jsonArray.toString();
							// Strips the brackets from the array text, so ["a","b"] becomes
							// "a","b"; the split below breaks it at every comma and logs each
							// piece.
							values = values.substring(1, values.length()-1);
							String[] val = values.split(",");
							List<String> ls = new ArrayList<String>();
							for(int i = 0;i<val.length;i++){
								Log.i("deng", val[i]+"");
								ls.add(val[i]);
							}
							
							mHandler.sendEmptyMessage(5);
						 }else{
							 mHandler.sendEmptyMessage(4);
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
	     * True only when username and key are both stored; the password is read only to log
	     * whether it is present. Also refreshes key for the request URL that getData builds.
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
