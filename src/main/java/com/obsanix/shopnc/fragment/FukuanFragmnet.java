/*
 * Shows a paged list of the signed-in user's orders with order_state 10 and lets each order be
 * cancelled. getData loads a page on a background thread and posts message 1, after which mHandler
 * refreshes the adapter and attaches a cancel listener. A cancel goes to order_cancels, and a
 * successful cancel posts message 3, which reloads page 1. Network and JSON failures post message
 * 2, which shows a toast and closes the wait started in onCreateView. The last instance whose
 * onActivityCreated ran is kept in a static field for getInstance.
 */
package com.obsanix.shopnc.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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

public class FukuanFragmnet extends Fragment {
	View view;
	int order_state = 10;
	private int curpage = 1;
	private XListView listView;
	ArrayList<JSONObject> orderlist;
	HashMap<String, String> orderlist_map;
	HashMap<String, String> hashmap;
	/**
	 * Total page count from the last reply, which mHandler compares with curpage.
	 */
	private int page_total;
	OrderListAdapter adapter;
	String username;
	String pwd;
	String key;
	private SharedPreferences sf;
	/**
	 * Set in onActivityCreated and returned by getInstance; it stays null until the first call
	 * there.
	 */
	private static FukuanFragmnet ff;
	private String pay_sn;
	private String goods_name;
	private String goods_totals;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;// the user has left
			switch (msg.what) {
			case 1:
				// A curpage equal to or past page_total turns pull-to-load off, as with page 2 of
				// 2. An empty list turns it off too.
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
					// Pairs with the func.waitting call in onCreateView.
					func.complete();
					listView.setAdapter(adapter);
				} else {
					adapter.setOrderList(orderlist);
					func.complete();
				}
				// The cancel listener is set again after every load, on the new or the reused
				// adapter, so a cancel click reaches order_cancels.
				adapter.setCancelClickListener(new OrderListAdapter.CancelClickListener() {
					@Override
					public void CancelClick(String order_id) {
						order_cancels(order_id);
					}
				});
				break;
			case 2:
				Toast.makeText(getActivity(), "服务器连接失败，请检查网络连接", Toast.LENGTH_LONG).show();
				// Closes the wait here as well, because a failed load never reaches message 1.
				func.complete();
				break;
			case 3:
				Toast.makeText(getActivity(), "订单取消成功", Toast.LENGTH_LONG).show();
				// Reloads from page 1, so the list is rebuilt.
				curpage = 1;
				getData();
				break;
			}
		}
	};

	/**
	 * Returns the instance recorded in onActivityCreated, or null if none has been recorded yet.
	 */
	public static FukuanFragmnet getInstance() {
		return ff;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_fukuan, null);
		func.waitting(getActivity());
		intiView();
		// The first page is requested here, once per created view, and not again on each resume.
		getData();
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ff = this;
	}

	public void intiView() {
		listView = (XListView) view.findViewById(R.id.fk_lv);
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
				// The page number is raised before the request, so onLoadMore asks for the page
				// after the last one shown.
				curpage++;
				getData();
			}
		}, 1);
	}

	public void getData() {
		new Thread() {
			@Override
			public void run() {
				try {
					if (checkUser()) {
						HttpUtils lianjie = new HttpUtils(getActivity());
						JSONObject rs = lianjie.getResponseForGet(Constant.order_list
								+ "&key="
								+ key
								+ "&order_state="
								+ order_state
								+ "&curpage=" + curpage);
						if (rs == null) throw new IOException("no reply");// HttpUtils gives null on a failure
						// Page 1 starts a fresh list. Later pages append to a copy of it, so the list
						// the adapter shows is never changed off the main thread.
						if (curpage == 1)
							orderlist = new ArrayList<JSONObject>();// 刷新
						else
							orderlist = new ArrayList<JSONObject>(orderlist);
						JSONArray jArray = rs.getJSONObject("datas")
								.getJSONArray("order_group_list");
						System.out.println("订单组列表jArray：" + jArray.toString());
						if (jArray != null && jArray.length() != 0) {
							for (int i = 0; i < jArray.length(); i++) {
								orderlist.add(jArray.getJSONObject(i));
							}
						}
						// page_total is read after the list is built, so a reply without it raises
						// JSONException and posts message 2 instead of message 1.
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

	/**
	 * Posts key and order_id through lianJie to the cancel endpoint. Only a reply whose datas.data
	 * is the string "success" posts message 3. Any other reply, and any error, leaves the list
	 * unchanged and posts nothing.
	 */
	public void order_cancels(final String order_id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				// key comes from the last checkUser call; a cancel click is only possible after a
				// successful load, so it has been set by then.
				map.put("key", key);
				map.put("order_id", order_id);
				System.out.println("订单ID：" + order_id);
				try {
					HttpUtils lianjie = new HttpUtils(getActivity());
					JSONObject rs = lianjie.lianJie(Constant.order_cancel_dindan,map);
					if (("success").equals(rs.getJSONObject("datas").getString(
							"data"))) {				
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
	 * Fills the username, pwd and key fields. Both getData and order_cancels read key from these
	 * fields.
	 */
	private boolean checkUser() {
		boolean flag = false;
		sf = view.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);// getActivity() is null once the user has left
		username = sf.getString("username", null);
		pwd = sf.getString("password", null);
		key = sf.getString("key", null);
		// Only username and key decide the result; a missing password does not block the request.
		if (username != null && key != null) {
			flag = true;
		} else {
			System.out.println("username：" + username
					+ " key missing:" + (key == null));
		}
		return flag;
	}
}
