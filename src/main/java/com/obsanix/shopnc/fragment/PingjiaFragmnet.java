/*
 * Lists the logged-in user's orders in state 40 in a pull-to-refresh XListView, one page per
 * request. getData reads the stored key through checkUser and fetches the page in curpage on a
 * worker thread, building the new order list there. It then sends message 1, or message 2 on a
 * network or JSON failure. On the main thread, the handler updates paging and the adapter and
 * closes the wait indicator opened in onCreateView. Refresh resets curpage to 1; load-more raises
 * it before calling getData.
 */
package com.obsanix.shopnc.fragment;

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

public class PingjiaFragmnet extends Fragment {

	int order_state = 40;// 待评价
	String username;
	String pwd;
	String key;
	SharedPreferences sf;
	OrderListAdapter adapter;
	ArrayList<HashMap<String, String>> list;
	HashMap<String, String> hashmap;
	private int curpage = 1;
	/**
	 * Read from each reply; message 1 compares it with curpage to decide whether load-more stays
	 * on.
	 */
	private int page_total;
	private XListView listView;
	ArrayList<JSONObject> orderlist;
	HashMap<String, String> orderlist_map;
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The waiting indicator shown here is dismissed by handler message 1 or 2.
		view = inflater.inflate(R.layout.fragment_pingjia, null);
		func.waitting(getActivity());
		this.intiView();
		getData();
		return view;
	}

	public void intiView() {
		listView = (XListView) view.findViewById(R.id.lv);
		listView.setPullLoadEnable(false);// message 1 turns it on while pages remain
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
				// curpage is the page getData asks for, so it is raised before the request starts.
				curpage++;
				getData();
			}
		}, 1);
	}

	public void getData() {
		new Thread() {
			public void run() {
				try {
					if (checkUser()) {
						// Example: key abc on page 2 gives Constant.order_list followed by
						// &key=abc&order_state=40&curpage=2.
						String url = Constant.order_list + "&key=" + key
								+ "&order_state=" + order_state + "&curpage="
								+ curpage;
						HttpUtils ht = new HttpUtils(getActivity());
						JSONObject rs = ht.getResponseForGet(url);
						if (rs == null) throw new IOException("no reply");// HttpUtils gives null on a failure
						// Page 1 starts a new list. Later pages append to a copy of the existing one
						// (the adapter's list is never changed off the main thread), so the list
						// keeps growing until the next refresh.
						if (curpage == 1) {
							orderlist = new ArrayList<JSONObject>();
						} else {
							orderlist = new ArrayList<JSONObject>(orderlist);
						}
						JSONArray jArray = rs.getJSONObject("datas")
								.getJSONArray("order_group_list");
						System.out.println("订单组列表jArray：" + jArray.toString());
						if (jArray != null && jArray.length() != 0) {
							for (int i = 0; i < jArray.length(); i++) {
								orderlist.add(jArray.getJSONObject(i));
							}
						}
						// page_total sits at the top level of the reply, beside datas, not inside
						// it.
						page_total = rs.getInt("page_total");
						mHandler.sendEmptyMessage(1);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					mHandler.sendEmptyMessage(2);
					e.printStackTrace();
				} catch (JSONException e) {
					// an error reply (an expired key, say) ends the wait the same way
					mHandler.sendEmptyMessage(2);
					System.out.println("json解析错误:" + e.getMessage());
					e.printStackTrace();
				}
			}
		}.start();
	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (getActivity() == null) return;// the user has left
			switch (msg.what) {
			case 1:
				// Example: curpage 2 with page_total 3 keeps load-more on; at curpage 3 it is
				// turned off.
				if (curpage >= page_total) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// An empty list also turns load-more off, whatever page_total says.
				if (orderlist.size() <= 0) {
					listView.setPullLoadEnable(false);
				}
				// The adapter is created and attached once; later replies only hand it the new
				// list.
				if (adapter == null) {
					adapter = new OrderListAdapter(getActivity());
					adapter.setOrderList(orderlist);
					func.complete();
					listView.setAdapter(adapter);
				} else {
					adapter.setOrderList(orderlist);
					func.complete();
				}

				break;
			case 2:
				Toast.makeText(getActivity(), "服务器连接失败，请检查网络连接", Toast.LENGTH_LONG).show();
				func.complete();
				break;
			default:
				break;
			}
		};
	};

	private boolean checkUser() {
		boolean flag = true;
		sf = view.getContext().getSharedPreferences("user",
				view.getContext().MODE_PRIVATE);// not getActivity(): null once the user has left
		username = sf.getString("username", null);
		pwd = sf.getString("password", null);
		key = sf.getString("key", null);

		// Unlike MyInfoFragment's check, only null counts as logged out here, and no toast is
		// shown.
		if (username == null || key == null) {
			flag = false;
			System.out.println("username：" + username);
		}

		return flag;
	}

}
