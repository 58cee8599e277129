/*
 * Lists the available service cards from one unpaged request and opens the goods detail screen for
 * a tapped card. onCreate sets up the views, then getData requests Constant.Service_Card with an
 * empty parameter map on a new thread. The thread stores the parsed "service_card_list" in
 * ServiceCardList and sends 110 to mhandler, which binds the list on the main thread. A failed
 * request only prints its stack trace, so no message is sent and no adapter is set.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.XListView.XListView;
import com.obsanix.shopnc.adapter.PreferentialCardAdapter;
import com.obsanix.shopnc.entity.ServiceCard;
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
 * 优惠卡
 */
public class PreferentialCardActivity extends Activity{

	private Context context=this;
	private ImageView title_back_click;
	private int curpage = 1;
	private XListView preferential_xlistview;
	private PreferentialCardAdapter pca;
	private List<ServiceCard> ServiceCardList;
	private int page_total;
	private TextView title_back_text;
	private SystemBarTintManager mTintManager;

	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The first result creates the adapter; any later result passes the new list to the
			// existing one.
			case 110:
				if (pca == null) {
					pca = new PreferentialCardAdapter(
							PreferentialCardActivity.this);
					pca.setpreferential(ServiceCardList);
					preferential_xlistview.setAdapter(pca);
				} else {
					pca.setpreferential(ServiceCardList);
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {   
	            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        } 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.preferentialcard);
		mTintManager=new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		
		InitView();
		HashMap<String, String> map = new HashMap<String, String>();
		getData(map);
	}

	// 去获取数据
	private void getData(final HashMap<String, String> map) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The request runs off the main thread, so the views are touched only from
					// mhandler.
					JSONObject json = new HttpUtils(context).lianJie(
							Constant.Service_Card, map);
						ServiceCardList = new ArrayList<ServiceCard>();
						ServiceCardList = JSON.parseArray(json.getJSONObject(
								"datas").getString("service_card_list"),
								ServiceCard.class);
						
					 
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

	private void InitView() {
		// 设置标题
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("服务卡");
		title_back_click = (ImageView) findViewById(R.id.title_back_click);
		title_back_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		preferential_xlistview = (XListView) findViewById(R.id.preferential_xlistview);
		// Refresh and load-more are both off, because the whole list comes from the single request
		// in onCreate.
		preferential_xlistview.setPullLoadEnable(false);
		preferential_xlistview.setPullRefreshEnable(false);

		preferential_xlistview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The item is read through the list view's own getAdapter() with arg2, not
						// from pca. ListView returns a wrapping adapter when header or footer rows
						// exist, and that wrapper maps arg2 past them.
						Intent it = new Intent(context,
								GoodsDetailActivity.class);
						it.putExtra(
								"goods_id",
								((ServiceCard) preferential_xlistview
										.getAdapter().getItem(arg2))
										.getGoods_id());
						it.putExtra("card", 1);

						startActivity(it);
					}
				});

	}

}
