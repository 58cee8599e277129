/*
 * Collects a refund request for an order and sends it to the server. onCreate reads the order
 * status, order id and item id from the launching intent and the user key from the "user"
 * preferences. It builds the reason table before the views because the reason grid's adapter reads
 * that table. For status 30 a grid of reasons is shown, and a tap stores the chosen reason id in
 * cause. The submit button checks the input, then RefundRequest posts on a worker thread, and a
 * "success" reply reaches mhandler, which shows a dialog whose button closes the activity.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.util.MyWindowsManage;
import com.obsanix.shopnc.widget.GridViewHome;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundMessageActivity extends Activity {

	private Context context = this;
	private int status;// 退款状态
	private String order_id;// 订单编号
	private String rec_id;// 商品id
	/**
	 * Stays null until a grid cell is tapped; TextUtils.isEmpty treats null as empty, so the
	 * submit check still works before any tap.
	 */
	private String cause;// 退款原因
	private String explain;// 退款详细说明
	private GridViewHome select_cause;// 退款原因选项
	private EditText explain_refund;// 详细说明的输入框
	private TextView commit_refund;// 提交
	private String key;
	private int oldposition = -1;// 上一选中选项的位置
	private List<HashMap<String, String>> list;// 退款原因的集合
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.refundmessageactivity);
		Intent intent = getIntent();
		// Falls back to -1 when the extra is missing, which matches neither 20 nor 30, so neither
		// the reason grid nor either request branch applies.
		status = intent.getIntExtra("status", -1);
		order_id = intent.getStringExtra("order_id");
		rec_id = intent.getStringExtra("rec_id");
		SharedPreferences preferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		key = preferences.getString("key", "");
		initListData();
		InitView();
	}

	// 初始化列表值
	private void initListData() {
		// All reasons live in one map held as the list's only element: keys are the labels shown
		// and values are the ids sent as reason_id, which is why getCount and getView both read
		// list.get(0).
		list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("不能按时发货", "99");
		map.put("认为是假货", "98");
		map.put("保质期不符", "97");
		map.put("商品破损、有污渍", "96");
		map.put("效果不好不喜欢", "95");
		map.put("其他", "0");
		list.add(map);
	}

	// 初始化控件
	private void InitView() {
		select_cause = (GridViewHome) findViewById(R.id.select_cause);
		explain_refund = (EditText) findViewById(R.id.explain_refund);
		commit_refund = (TextView) findViewById(R.id.commit_refund);
		// Divides before multiplying in integers, e.g. a width of 1080 gives 270 * 3 = 810.
		explain_refund.setMinWidth(MyWindowsManage.getWidth(context) / 4 * 3);
		if (status == 30) {
			select_cause.setVisibility(View.VISIBLE);
			select_cause.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// Advances the key iterator position + 1 times to reach this cell's label, so
					// cell order follows HashMap key iteration order, not the order of the put
					// calls.
					HashMap<String, String> map = list.get(0);
					Iterator<String> it = map.keySet().iterator();
					LinearLayout lin = new LinearLayout(context);
					lin.setPadding(15, 11, 15, 11);
					lin.setOrientation(LinearLayout.HORIZONTAL);
					String reason = "";
					for (int i = 0; i <= position; i++) {
						if (i == position) {
							reason = it.next();
						} else {
							it.next();
						}
					}
					TextView textview = new TextView(context);
					textview.setTextColor(Color.BLACK);
					textview.setTextSize(18);
					textview.setText(reason);
					ImageView imageview = new ImageView(context);
					// Every cell starts with the unchecked icon, and onItemClick swaps icons to
					// mark the selection.
					imageview.setImageResource(R.drawable.auth_follow_cb_unc);
					lin.addView(textview);
					lin.addView(imageview);
					LayoutParams llp = new LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					// Weight 1 lets the label take the remaining width, so the icon sits at the
					// right end of the row.
					llp.weight = 1;
					textview.setLayoutParams(llp);

					return lin;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public HashMap<String, String> getItem(int position) {
					return list.get(position);
				}

				@Override
				public int getCount() {
					Log.e("sss", list.size() + "");
					// Returns the number of reasons in the single map (six), not list.size(),
					// which is 1.
					return list.get(0).size();
				}
			});
			select_cause.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Child 1 of a cell is the ImageView and child 0 the TextView, matching the
					// order in which getView adds them.
					ImageView imageview = (ImageView) ((LinearLayout) parent
							.getChildAt(position)).getChildAt(1);
					imageview.setImageResource(R.drawable.auth_follow_cb_chd);
					// Unchecks the previously chosen cell so only one icon shows as checked;
					// tapping the same cell again leaves it checked.
					if (oldposition != -1 && oldposition != position) {
						ImageView image = (ImageView) ((LinearLayout) parent
								.getChildAt(oldposition)).getChildAt(1);
						image.setImageResource(R.drawable.auth_follow_cb_unc);
					}
					oldposition = position;

					TextView textview = (TextView) ((LinearLayout) parent
							.getChildAt(position)).getChildAt(0);
					// The label text is the map key, so tapping "其他" sets cause to "0", which is
					// non-empty and passes the submit check.
					String key = textview.getText().toString();
					cause = list.get(0).get(key);

				}
			});
		}

		commit_refund.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming makes a whitespace-only explanation count as empty, so it is rejected
				// below.
				explain = explain_refund.getText().toString().trim();
				String url = "";
				HashMap<String, String> map = new HashMap<String, String>();
				// Status 20 sends only the key and message; status 30 also puts the item id into
				// the url and adds reason_id.
				if (status == 20) {// 代发货申请退款
					url = String.format(Constant.refund_wfh, order_id);// url

					map.put("key", key);// 用户key

					map.put("buyer_message", explain);// 退款说明
				} else if (status == 30) {// 已发货
					url = String.format(Constant.refund_yfh, order_id, rec_id);

					map.put("key", key);// 用户key

					map.put("buyer_message", explain);// 退款说明

					map.put("reason_id", cause);// 退款原因
				}
				Log.e("urlurlurlurl", url);
				Log.e("urldsdsdsdsdsdsds", explain);
				// These checks run after the url and map are built, and nothing is sent until both
				// pass.
				if (TextUtils.isEmpty(explain)) {
					Toast.makeText(context, "请输入退款说明", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (TextUtils.isEmpty(cause) && status == 30) {
					Toast.makeText(context, "请选择退款原因", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				RefundRequest(url, map);
			}
		});
	}

	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// RefundRequest sends 1011 only after the server replies with success.
			if (msg.what == 1011) {
				Builder al = new AlertDialog.Builder(context);
				// The dialog is shown first, and setContentView below then replaces its default
				// layout with the custom panel.
				AlertDialog alert = al.show();
				LinearLayout lin = new LinearLayout(context);
				lin.setPadding(10, 10, 10, 10);
				lin.setBackgroundColor(Color.WHITE);
				lin.setOrientation(LinearLayout.VERTICAL);
				TextView textView = new TextView(context);
				textView.setText("提示");
				textView.setTextSize(16);
				TextView textView1 = new TextView(context);
				textView1.setPadding(10, 10, 10, 10);
				textView1.setText("退款申请成功，请稍后到个人中心处理应退还的物品");
				textView1.setTextSize(16);
				textView1.setTextColor(Color.BLACK);
				TextView textView2 = new TextView(context);
				textView2.setPadding(10, 10, 10, 10);
				textView2.setText("返回");
				textView2.setBackgroundColor(Color.parseColor("#33D2B2"));
				textView2.setGravity(Gravity.CENTER);
				textView2.setTextColor(Color.WHITE);
				textView2.setTextSize(18);
				textView2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						alert.dismiss();
						// The return button both closes the dialog and finishes the activity,
						// going back to the previous screen.
						finish();
					}
				});
				lin.addView(textView);
				lin.addView(textView1);
				lin.addView(textView2);
				alert.setContentView(lin);
			}
		}
	};

	// 申请退款
	public void RefundRequest(final String url, final HashMap<String, String> map) {
		// The request runs off the main thread; mhandler carries the result back, since it was
		// created on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new HttpUtils(context).lianJie(url, map);
					if (json != null) {
						// Only an exact "success" in datas.data shows the dialog; a null result,
						// any other reply, or an exception is only logged, and the screen stays as
						// it is.
						if ("success".equals(json.getJSONObject("datas")
								.getString("data"))) {
							mhandler.sendEmptyMessage(1011);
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
