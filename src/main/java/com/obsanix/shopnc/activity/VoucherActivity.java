/*
 * Shows the user's vouchers in a pull-to-refresh, load-more list fetched from the server page by
 * page. getData runs each request on a background thread and decides by the URL suffix how to read
 * the reply. It stores the parsed page and flags in fields, then posts a message that mhandler
 * handles on the main thread. Refresh resets curpage to 1, which makes the handler build a new
 * adapter, while load-more increments it and hands the new page to the existing adapter. A static
 * instance and a public key read from the user preferences let other code reach the running
 * activity.
 */
package com.obsanix.shopnc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.XListView.XListView;
import com.obsanix.shopnc.XListView.XListView.IXListViewListener;
import com.obsanix.shopnc.adapter.VoucherAdapter;
import com.obsanix.shopnc.entity.Voucher;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/** 优惠券*/
@SuppressLint("HandlerLeak")
public class VoucherActivity extends Activity {
	
	private ImageView title_back_click;
	private TextView title_back_text;
	private XListView lv_voucher;//优惠券列表页面
	
	/**
	 * Page number of the latest request; it starts at 1 and alone tells the handler whether to
	 * create or reuse the adapter.
	 */
	private int curpage = 1;
	private int page_total;//一共有多少页
	private boolean hasmore;
	/**
	 * Replaced on each page load with only that page's vouchers, not the pages loaded so far.
	 */
	private List<Voucher> list;
	private VoucherAdapter adapter;//优惠券适配器

	private Context context = this;
	private SystemBarTintManager mTintManager;

	Handler mhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case 1010:
				// Load-more stays on only when the server reported hasmore and the page was not
				// empty; an empty page turns it off even if hasmore is true.
				if(hasmore){
					lv_voucher.setPullLoadEnable(true);
				}else{
					lv_voucher.setPullLoadEnable(false);
				}
				if(list.size() <= 0){
					lv_voucher.setPullLoadEnable(false);
				}
				// The adapter is created for the first page, and later pages reuse it, so an
				// adapter must already exist whenever curpage is above 1.
				if(curpage == 1){
					adapter = new VoucherAdapter(context, list);
					lv_voucher.setAdapter(adapter);
				}else{
					adapter.setVoucherList(list);
				}
				break;
			case 1011:
				Toast.makeText(context, "兑换成功", Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};
	/**
	 * Set in onCreate; getInstance returns null until an instance has been created.
	 */
	private static VoucherActivity instance;
	public String key;
	public static VoucherActivity getInstance(){
		return instance;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 半透明,与沉浸式状态栏兼容---仅在4.4以上系统生效
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_voucher);
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));// 状态栏颜色
		instance = this;
		// Empty string when no user key has been stored.
		key = getSharedPreferences("user", Context.MODE_PRIVATE).getString("key", "");
		
		initView();
		getData(Constant.coupon_list+curpage, new HashMap<String, String>());
	}
	private void initView() {
		
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("优惠券");
		
		title_back_click = (ImageView) findViewById(R.id.title_back_click);
		title_back_click.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				VoucherActivity.this.finish();
			}
			
		});
		
		lv_voucher = (XListView) findViewById(R.id.lv_voucher);
		lv_voucher.setXListViewListener(new IXListViewListener() {
			/**下拉刷新*/
			@Override
			public void onRefresh(int id) {
				curpage = 1;
				getData(Constant.coupon_list+curpage, new HashMap<String, String>());
			}

			/**上拉加载更多*/
			@Override
			public void onLoadMore(int id) {
				// Incremented first so that both the URL and the later suffix check in getData use
				// the new page number.
				curpage ++;
				getData(Constant.coupon_list+curpage, new HashMap<String, String>());
			}
		}, 0);
	}
	public void getData(final String url,final HashMap<String, String> map){
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					JSONObject json = new HttpUtils(context).lianJie(url, map);
					// The suffix is compared against curpage as it stands when the thread runs, so
					// a page reply is parsed only if curpage still equals the page in the URL. For
					// example, with curpage 2 the URL must end in op=index&curpage=2.
					if(url.endsWith("op=index&curpage="+curpage)){
						list = new ArrayList<Voucher>();
						list.addAll(JSON.parseArray(json.getJSONObject("datas").getString("voucher_list"), Voucher.class));
						// hasmore and page_total come from the top level of the reply, while the
						// voucher array sits inside datas.
						hasmore = json.getBoolean("hasmore");
						page_total = json.getInt("page_total");
						mhandler.sendEmptyMessage(1010);
					}else if(url.endsWith("op=voucherexchange_save")){
						if("兑换成功".equals(json.getJSONObject("datas").getString("data"))){
							mhandler.sendEmptyMessage(1011);
						}
					}
				} catch (ClientProtocolException e) {
					// Failures are only logged; no message is posted, so the list keeps its
					// previous contents and load-more state.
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
