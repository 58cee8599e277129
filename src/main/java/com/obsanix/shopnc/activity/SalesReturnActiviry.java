/*
 * Lists the user's return orders. onCreate reads the stored session key, sets up the title bar and
 * list, then calls getData, which fetches the list on a background thread. When the request
 * succeeds, the parsed entries replace lrlist, and an empty message to mhandler makes the main
 * thread attach a new adapter. If the request or parsing fails, the error is only logged and the
 * list stays empty.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.XListView.XListView;
import com.obsanix.shopnc.adapter.SalesReturnAdapter;
import com.obsanix.shopnc.entity.SalesReturn;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退货列表
 *
 */
public class SalesReturnActiviry extends Activity{


	/** 上下文对象 */
	private Context context = this;
	private ImageView title_back_click;
	private TextView title_back_text;

	/** 商品退货列表数据源，需要后台请求数据 */
	private List<SalesReturn> lrlist;
	/** 自定义上拉刷新列表数据适配器 */
	private SalesReturnAdapter sra;
	/** 状态栏 */
	private SystemBarTintManager mTintManager;
	/** 自定义上拉刷新列表控件 */
	private XListView xlistview;
	private String key;



	/**
	 * Ignores msg.what; any message builds a new adapter over the current lrlist and sets it on
	 * the list, replacing the previous adapter.
	 */
	Handler mhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			sra = new SalesReturnAdapter(context, lrlist);
			xlistview.setAdapter(sra);

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.salesreturnactiviry);
		// 状态栏
		mTintManager = new SystemBarTintManager(this);
		// 激活statubar
		mTintManager.setStatusBarTintEnabled(true);
		// 设置statubar颜色
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		SharedPreferences sp = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		key = sp.getString("key", "");
		InitView();
		// Runs after InitView, because the handler needs xlistview to already be bound when the
		// reply arrives.
		getData();
	}

	/**
	 * 获取所有数据
	 */
	private void getData(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("key", key);
                 try {
                	 // The session key is the only request parameter.
                	 JSONObject json = new HttpUtils(context).lianJie(Constant.sales_return, map);
                	 // A null reply sends no message, so the list keeps its previous adapter, or
                	 // none on first load.
                	 if(json != null){
                	 // A fresh list is built on every fetch, so the handler never sees entries
                	 // left over from an earlier reply.
                	 lrlist = new ArrayList<SalesReturn>();
                	 lrlist.addAll(JSON.parseArray(json.getJSONObject("datas")
							.getString("return_list"), SalesReturn.class));
     				mhandler.sendEmptyMessage(1010);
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

	/*初始化组件*/
	private void InitView(){

		title_back_click = (ImageView) findViewById(R.id.title_back_click);
		title_back_click.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SalesReturnActiviry.this.finish();

			}
		});
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("退货");
		xlistview = (XListView) findViewById(R.id.xlistview);
		/*
		 * 初始化上拉加载、下拉刷新样式
		 */
		xlistview.setPullLoadEnable(false);
		// Pull-to-refresh is turned on and load-more is off; the whole list arrives in one
		// request.
		xlistview.setPullRefreshEnable(true);
	}
	
	
}
