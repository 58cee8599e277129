/*
 * Shows a screen listing goods that can be replaced. It tints the status bar, sets a title and
 * attaches a ReplaceGoodsAdapter to an XListView. The back icon simply finishes the activity.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.XListView.XListView;
import com.obsanix.shopnc.adapter.ReplaceGoodsAdapter;

public class CanReplaceCommodityActivity extends Activity {
	private ImageView title_back_click;
	/**
	 * Set when the field is initialised, so it is the activity itself.
	 */
	private Context context=this;
	private TextView title_back_text;
	private XListView replace_goods_xlistview;
	private ReplaceGoodsAdapter rga;
	private SystemBarTintManager mTintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_TRANSLUCENT_STATUS exists from KitKat (API 19), so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
        }
		// This must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_replace_goods);
		// The tint manager is created after the content view is set, and it fills the space left
		// by the translucent status bar with this colour.
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		InitView();
	}

	private void InitView() {
		title_back_click = (ImageView) findViewById(R.id.title_back_click);
		title_back_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CanReplaceCommodityActivity.this.finish();
			}
		});
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("可更换商品");
		replace_goods_xlistview = (XListView) findViewById(R.id.replace_goods_xlistview);
		// The adapter receives only the context here; its items are not set in this class.
		rga = new ReplaceGoodsAdapter(context);
		replace_goods_xlistview.setAdapter(rga);
	}
}
