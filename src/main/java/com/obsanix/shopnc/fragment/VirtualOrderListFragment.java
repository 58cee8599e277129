/*
 * Loads the logged-in user's virtual orders page by page and shows them in a pull-to-refresh list,
 * and lets the user cancel an order, request a refund or view a redemption code. Each network call
 * runs on a new worker thread, which stores its result in fields and then posts a numbered message
 * to mhandler; the handler does every view update on the main thread. Page 1 replaces the order
 * list and later pages are appended to it. onCreate stores the instance in a static field, and
 * getInstance returns it so that other code can call the order actions.
 */
package com.obsanix.shopnc.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.XListView.XListView;
import com.obsanix.shopnc.adapter.VirtualOrderAdapter;
import com.obsanix.shopnc.entity.Code_List;
import com.obsanix.shopnc.entity.VirtualOrder;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VirtualOrderListFragment extends Fragment implements
		XListView.IXListViewListener {

	private XListView virtualorderxlistview;
	private String key;
	private List<VirtualOrder> virtualorder;
	private VirtualOrderAdapter voa;
	private ProgressDialog pd = null;
	/**
	 * Set from the server's "hasmore" reply; message 110 switches pull-to-load on for "true" and
	 * off for "false", and leaves it as it is for any other value.
	 */
	private String hasmore = "";
	private int page_total;
	/**
	 * The server's pages start at 1: getone resets this to 1, while onLoadMore increments it
	 * before sending the request.
	 */
	private int curpage = 1;
	/**
	 * Holds the most recently created fragment, and stays null until onCreate has run once.
	 */
	private static VirtualOrderListFragment volf ;  
	public static VirtualOrderListFragment getInstance() {  
	        return volf;  
	    } 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		volf = this;
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"user", getActivity().MODE_PRIVATE);
		// The session key saved under "key" is sent as the "key" parameter of every request in
		// this class.
		key = preferences.getString("key", "");
		// Page 1 is requested before any view exists; the list only reaches the screen later, when
		// message 110 arrives.
		getone();
	}

	private View virtualorderview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		virtualorderview = inflater.inflate(R.layout.fragment_fahuo, null);
		virtualorderxlistview = (XListView) virtualorderview
				.findViewById(R.id.lv);
		// The listener is registered with id 1, which comes back as the id argument to onRefresh
		// and onLoadMore, where it is ignored.
		virtualorderxlistview.setXListViewListener(this, 1);
		// Pull-to-load starts off so the user cannot ask for a second page before the first one
		// has arrived.
		virtualorderxlistview.setPullLoadEnable(false);// message 110 turns it on by hasmore
		virtualorderxlistview.setPullRefreshEnable(true);
		return virtualorderview;
	}

	public void getone() {
		curpage = 1;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key", key);
		map.put("curpage", curpage + "");
		getData(map);
	}

	@Override
	public void onRefresh(int id) {
		getone();
	}

	@Override
	public void onLoadMore(int id) {
		// For example, after page 1 has loaded, pulling up sends curpage=2, and getData appends
		// that page's orders to the current list.
		curpage++;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key", key);
		map.put("curpage", curpage + "");
		getData(map);
	}

	private void getData(final HashMap<String, String> map) {
		// The request runs off the main thread; the parsed results reach the UI only through
		// mhandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject json = new HttpUtils(getActivity())
							.getResponseForGetAndParam(Constant.virtual_order,
									map);
					if (json == null) return;// no reply: the list keeps its old state
					// Page "1" replaces the whole list; any other page is appended to a copy of the
					// existing one, so the list the adapter shows is never changed off the main thread.
					if ("1".equals(map.get("curpage"))) {
						virtualorder = new ArrayList<VirtualOrder>();
						virtualorder = JSON.parseArray(json
								.getJSONObject("datas").getString("order_list"),
								VirtualOrder.class);

						// The same order_list is read a second time with org.json because the
						// code_list objects are attached by index; index i here matches the i-th
						// order returned by parseArray.
						JSONArray jsonarray = json.getJSONObject("datas")
								.getJSONArray("order_list");
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsons = new JSONObject();
							if (jsonarray.getJSONObject(i).has("code_list")) {
								jsons = jsonarray.getJSONObject(i)
										.getJSONObject("code_list");
								Iterator<String> it = jsons.keys();
								// only the first code entry is attached to the order
								if (it.hasNext()) {
									String kket = it.next();
									Code_List code_list = JSON.parseObject(
											jsons.getString(kket),
											Code_List.class);
									if (code_list != null) {
										virtualorder.get(i).setCode_list(
												code_list);
									}
								}
							}
						}
					} else {
						virtualorder = new ArrayList<VirtualOrder>(virtualorder);
						virtualorder
								.addAll(JSON.parseArray(json
										.getJSONObject("datas").getString(
												"order_list"),
										VirtualOrder.class));
					}
					// hasmore and page_total come from the top level of the reply, not from
					// "datas".
					hasmore = json.getString("hasmore");
					page_total = json.getInt("page_total");
					mhandler.sendEmptyMessage(110);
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
	 * Sends the order id to the cancel endpoint; only a "data" value of "success" leads to message
	 * 130, which reloads page 1.
	 */
	public void CancelOrder(final String order_id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("key", key);
				map.put("order_id", order_id);

				try {
					JSONObject json = new HttpUtils(getActivity()).lianJie(
							Constant.order_cancel, map);
					String success = json.getJSONObject("datas").getString(
							"data");
					if ("success".equals(success)) {
						mhandler.sendEmptyMessage(130);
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

	public void OrderRefund(final String order_id, final String buyer_message) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("key", key);
				map.put("buyer_message", buyer_message);
				try {
					JSONObject json = new HttpUtils(getActivity()).lianJie(
							Constant.refund + order_id, map);
					if (json != null) {
						String success = json.getJSONObject("datas").getString(
								"data");
						if ("success".equals(success)) {
							mhandler.sendEmptyMessage(140);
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

	public void exchangeCode(final String order_id) {
		// The progress dialog is created on the calling thread and stays open until showDialog
		// dismisses it.
		pd = new ProgressDialog(getActivity());
		pd.setMessage("请等待..");
		pd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("key", key);
				map.put("order_id", order_id);
				try {
					JSONObject json = new HttpUtils(getActivity()).lianJie(
							Constant.see_usablecode, map);
					// Only the first entry of code_list is read; a reply with an empty array
					// throws a JSONException, so message 120 is not sent.
					vr_code = json.getJSONObject("datas")
							.getJSONArray("code_list").getJSONObject(0)
							.getString("vr_code");
					vr_indate = json.getJSONObject("datas")
							.getJSONArray("code_list").getJSONObject(0)
							.getString("vr_code");
					mhandler.sendEmptyMessage(120);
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
	 * Closes the progress dialog if it is still showing, then shows vr_code in a dialog built in
	 * code.
	 */
	public void showDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		AlertDialog.Builder al = new AlertDialog.Builder(getActivity());
		al.setTitle("兑换码");
		LinearLayout lin = new LinearLayout(getActivity());
		lin.setOrientation(LinearLayout.VERTICAL);
		lin.setPadding(10, 10, 10, 10);
		TextView textView = new TextView(getActivity());
		// Making the text selectable lets the user copy the code with a long press, as the hint
		// line below says.
		textView.setTextIsSelectable(true);
		textView.setText("您的兑换码是：" + vr_code);
		textView.setPadding(0, 10, 10, 0);
		textView.setTextSize(18);
		TextView textView1 = new TextView(getActivity());
		textView1.setText("长按兑换码可进行复制");
		textView1.setTextSize(14);
		textView1.setTextColor(Color.argb(250, 250, 150, 125));
		lin.addView(textView);
		lin.addView(textView1);
		al.setView(lin);
		al.setPositiveButton("确定", null);
		al.create();
		al.show();
	}

	private String vr_code;
	private String vr_indate;

	/**
	 * The Handler is created with the fragment, on the main thread, so handleMessage runs there,
	 * and only here do worker results touch the views.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;// the user has left
			switch (msg.what) {
			case 110:
				if ("true".equals(hasmore)) {
					virtualorderxlistview.setPullLoadEnable(true);
				} else if ("false".equals(hasmore)) {
					virtualorderxlistview.setPullLoadEnable(false);
				}
				// The adapter is created on the first page that arrives; after that the same
				// adapter is only given the new list.
				if (voa == null) {
					voa = new VirtualOrderAdapter(getActivity());
					voa.setVirtualOrder(virtualorder);
					virtualorderxlistview.setAdapter(voa);
				} else {
					voa.setVirtualOrder(virtualorder);
				}
				break;
			case 120:
				showDialog();
				break;
			case 130:
				Toast.makeText(getActivity(), "订单取消成功", Toast.LENGTH_SHORT)
						.show();
				// Resets the page to 1 and reloads it directly, like getone, so the cancelled
				// order's new state is shown.
				curpage = 1;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("key", key);
				map.put("curpage", "1");
				getData(map);
				break;
			case 140:
				Toast.makeText(getActivity(), "申请退款成功", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};

}
