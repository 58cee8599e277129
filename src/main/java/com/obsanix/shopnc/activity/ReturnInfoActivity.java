/*
 * Shows one return order's details and lets the buyer send back the courier and tracking number
 * for it. onCreate reads the return id and the stored session key, binds the views, then calls
 * getData for the detail URL. getData runs each request on a background thread, picks the reply
 * parser by how the URL ends, stores the parsed results in fields, and posts a message code to
 * mhandler. The handler, on the main thread, fills the views and the carrier spinner, or closes
 * the screen once a submit succeeds. The submit button reads the fields the detail reply set, so
 * it only has full data after that reply has arrived.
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
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obsanix.shopnc.Application;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.entity.Logistics;
import com.obsanix.shopnc.entity.SalesReturn;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退货详情
 *
 */
public class ReturnInfoActivity extends Activity {
	/** 上下文对象 */
	private Context context = this;
	private ImageView title_back_click;
	private TextView title_back_text;
	private LinearLayout linear_logisticsorder;
	private Spinner spinner1;
	private TextView textView1, textView2, textView3, textView4, textView5,
			textView13, textView14;
	private EditText textView12;
	private ImageView imageView1;
	
	/** 请求的退单ID */
	private String return_id;
	/**
	 * Parsed from the detail reply on the worker thread; the handler reads it to fill the header
	 * views, and stays null if that reply never arrives.
	 */
	private SalesReturn sr;
	private String key;
	/**
	 * refund_amount comes from the detail reply and is sent back unchanged on submit; express_id
	 * tracks the carrier chosen in the spinner.
	 */
	private String refund_amount,express_id;
	/**
	 * Carriers from the detail reply; the spinner adapter reads this field directly on every call
	 * rather than keeping its own copy.
	 */
	private List<Logistics> logisticslist;
	/** 状态栏 */
	private SystemBarTintManager mTintManager;
	private String invoice_no;
	
	
	/** 退货原因id */
	private String Reason_id;
	/** 图片连接地址 */
	private final String imageUrl="http://www.shop.example/data/upload/shop/store/goods/1/";
	

	/**
	 * Every view change that follows a network reply goes through here, because replies are
	 * handled off the main thread; 100111 means the detail reply was parsed and 100100 means the
	 * submit was accepted.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 100111:
				if (sr != null) {
					ImageLoader.getInstance().displayImage(
							imageUrl+sr
									.getGoods_image(), imageView1,
							Application.getInstance().options);
					textView1.setText(sr.getStore_name());
					// The state code maps to a label, e.g. "2" shows 待管理员处理; any other value, null
					// included, falls through to 未知状态.
					if ("1"
							.equals(sr.getRefund_state())) {
						textView2.setText("处理中");
					} else if ("2".equals(sr
							.getRefund_state())) {
						textView2.setText("待管理员处理");
					} else if ("3".equals(sr
							.getRefund_state())) {
						textView2.setText("已完成");
					} else {
						textView2.setText("未知状态");
					}
					textView3.setText(sr.getGoods_name());
					textView4.setText("退款说明："
							+ sr.getBuyer_message());
					textView5.setText("退款原因：" + sr.getReason_info());
					// Kept in a field so the submit click can send the same amount back.
					refund_amount = sr
							.getRefund_amount();
					// The amount goes into the return_price string resource and is then parsed as
					// HTML, so that resource may carry markup around the number.
					textView13.setText(Html.fromHtml(String
							.format(getResources().getString(
									R.string.return_price),
									refund_amount)));
				}

				// Defaults to the first carrier, so a submit without touching the spinner still
				// sends an id. With no carrier (an empty or null express_list) none is sent and the
				// spinner stays empty.
				if (logisticslist != null && logisticslist.size() > 0) {
					express_id = logisticslist.get(0).getId();
				}
				
				// Each row is built anew on every getView call, with no reuse of convertView;
				// getCount returns 0 while the list is null.
				spinner1.setAdapter(new BaseAdapter() {

					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						LinearLayout lin = new LinearLayout(context);
						lin.setPadding(15, 10, 15, 10);
						TextView textView = new TextView(context);
						textView.setText(logisticslist.get(position).getE_name());
						textView.setTextSize(16);
						lin.addView(textView);
						return lin;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public Object getItem(int position) {
						return logisticslist.get(position);
					}

					@Override
					public int getCount() {
						return logisticslist == null ? 0 : logisticslist.size();
					}
				});
				break;
			// The submit button is disabled before the screen closes, so a second tap cannot send
			// another request.
			case 100100:
				Toast.makeText(context, "信息提交成功！", Toast.LENGTH_SHORT).show();
				textView14.setEnabled(false);
				finish();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.returninfoactivity);
		// 状态栏
		mTintManager = new SystemBarTintManager(this);
		// 激活statubar
		mTintManager.setStatusBarTintEnabled(true);
		// 设置statubar颜色
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		// This id goes into both request URLs and is also used in getData to tell the two replies
		// apart.
		return_id = getIntent().getStringExtra("return_id");
		SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		// The session key from the "user" preferences goes with both the detail and the submit
		// request.
		key = sp.getString("key", "");
		InitView();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key", key);
		getData(Constant.returninfo + return_id, map);
	}

	/**
	 * Sends map to url on a new thread and handles the reply there; each call starts its own
	 * thread.
	 */
	private void getData(final String url, final HashMap<String, String> map) {
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject json = new HttpUtils(context).lianJie(url,
							map);
					// The reply type is chosen by the URL suffix: "op=ship&return_id=<id>" is the
					// detail reply, "op=submit_ship&return_id=<id>" is the submit reply, and any
					// other URL gets a reply that is then ignored.
					if (url
							.endsWith("op=ship&return_id=" + return_id)) {
						// 这个是退货详情
						sr = JSON.parseObject(json.getJSONObject("datas")
								.getString("return"), SalesReturn.class);
						logisticslist =  JSON.parseArray(json.getJSONObject("datas")
								.getString("express_list"), Logistics.class);
						mhandler.sendEmptyMessage(100111);
					} else if (url
							.endsWith("op=submit_ship&return_id=" + return_id)) {
						// 这个是退货申请
						if ("success".equals(json.getJSONObject("datas")
								.getString("data"))) {
							mhandler.sendEmptyMessage(100100);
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

	private void InitView() {
		title_back_click = (ImageView) findViewById(R.id.title_back_click);
		title_back_click.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ReturnInfoActivity.this.finish();
			}
		});
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("退货详情");
		linear_logisticsorder = (LinearLayout) findViewById(R.id.linear_logisticsorder);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		textView12 = (EditText) findViewById(R.id.textView12);
		textView13 = (TextView) findViewById(R.id.textView13);
		textView14 = (TextView) findViewById(R.id.textView14);
		textView14.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tracking number is trimmed, so an input of "  123 " is sent as "123".
				invoice_no=textView12.getText().toString().trim();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("key", key);
				map.put("express_id", express_id);
				map.put("refund_amount", refund_amount);
				map.put("invoice_no", invoice_no);
				// Uses the same getData path as the detail request; the return_apply URL gets its
				// reply handled by the submit branch.
				getData(Constant.return_apply + return_id, map);
			}
		});
		
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		
		spinner1.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				 // The adapter item at the chosen position is a Logistics entry, and its id
				 // replaces the default picked when the list loaded.
				 express_id = ((Logistics) spinner1.getAdapter().getItem(arg2)).getId();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

}
