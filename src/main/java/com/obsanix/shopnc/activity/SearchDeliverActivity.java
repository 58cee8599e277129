/*
 * Shows the tracking history of one shipment, passed in as intent extras: the carrier name in
 * "express_name" and the steps in "values". getInfo turns the values string into a list of lines
 * and shows it in reverse order. func.waitting is called before the list is built and
 * func.complete after, and neither pull gesture is enabled on the list.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.XListView.XListView;
import com.obsanix.shopnc.adapter.SearchDeliverAdapter;
import com.obsanix.shopnc.util.func;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 物流信息
 */
public class SearchDeliverActivity extends Activity {
	private TextView tv_name,title_back_text;
	private ImageView title_back_click;
	XListView lv;
	private SystemBarTintManager mTintManager;

	SearchDeliverAdapter adapter;
	String values;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_deliver_activity);
		// 状态栏
		mTintManager = new SystemBarTintManager(this);
		// 激活statubar
		mTintManager.setStatusBarTintEnabled(true);
		// 设置statubar颜色
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		// Runs before getInfo, which calls func.complete once the adapter is built.
		func.waitting(this);
		initView();
		getInfo();
	}

	public void getInfo() {
		values = this.getIntent().getStringExtra("values");
		// Drops the first and last character, then splits on every comma, e.g. "[a,b,c]" becomes
		// "a,b,c" and then the entries a, b and c.
		values = values.substring(1, values.length() - 1);
		String val[] = values.split(",");
		List<String> ls = new ArrayList<String>();
		for (String str : val) {
			Log.i("delivery", "************" + str);
			ls.add(str);
		}
		// Reversed before display, so [a, b, c] is shown as c, b, a.
		Collections.reverse(ls);
		SearchDeliverAdapter adapter = new SearchDeliverAdapter(
				getApplicationContext(), ls);
		func.complete();

		lv.setAdapter(adapter);
	}

	public void initView() {
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("物流信息");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(getIntent().getStringExtra("express_name"));
		lv = (XListView) findViewById(R.id.lv);
		/*
		 * 初始化上拉加载、下拉刷新样式
		 */
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		title_back_click = (ImageView) findViewById(R.id.title_back_click);
		title_back_click.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchDeliverActivity.this.finish();
				// The transition is set right after finish so that closing uses these animations
				// in place of the default ones.
				overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
			}
		});
	}
}
