/*
 * Shows the signed-in user's coupons in a pull-to-refresh list with three tabs, and the tab index
 * maps to voucher_state 1, 2 and 3. Every load goes through getData. It posts the stored user key,
 * the state and a page number on a worker thread, replaces or extends the shared coupon list, then
 * messages mhandler on the main thread. The handler rebuilds the adapter and turns load-more on or
 * off by comparing listcurindex with listpage_total, or shows an error toast. listcurindex and
 * voucher_state are shared by the listeners, the worker and the handler, so each caller sets them
 * before calling getData.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.android.common.logging.Log;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.XListView.XListView;
import com.obsanix.shopnc.XListView.XListView.IXListViewListener;
import com.obsanix.shopnc.entity.DiscountCoupon;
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
 * 优惠券
 * 
 */
@SuppressWarnings("deprecation")
public class DiscountCouponActivity extends Activity implements
		OnClickListener {

	private float offset = 0;// 动画图片偏移量
	private int pageSize = 3;
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度

	private TextView title_back_text;
	private ImageView title_back_click;

	private ImageView unused;

	private ImageView Inuse;

	private ImageView pastdue;

	private Context context = this;

	private TextView tab_1;// 未使用

	private TextView tab_2;// 已使用

	private TextView tab_3;// 已过期

	private int voucher_state = 1;// 优惠券状态(未使用:1,已使用:2,已过期:3)

	/**
	 * ShowIndex is never assigned in this class, so it stays 0 and the first anim call starts and
	 * ends at tab 0.
	 */
	private int ShowIndex;

	private List<DiscountCoupon> DiscountCouponlist;

	private XListView discount_list;

	private int listcurindex = 1;// 加载页数索引

	private DiscountCouponAdapter dca;

	private String key;

	/**
	 * Page count from the latest response's page_total; load-more stays on only while listcurindex
	 * is below it.
	 */
	private int listpage_total;
	private int selectedColor;
	private int unSelectedColor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉Activity上面的标题栏
		setContentView(R.layout.discountcouponactivity);
		mTintManager = new SystemBarTintManager(this);
		// enable status bar tint
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));

		
		// The login key saved under the "user" preferences is read once here and sent with every
		// coupon request.
		key = getSharedPreferences("user", MODE_PRIVATE).getString("key", "");

		InitView();
	}
	private SystemBarTintManager mTintManager;
	private void InitView() {
		
		selectedColor = getResources().getColor(R.color.tab_title_pressed_color);
		unSelectedColor = getResources().getColor(R.color.tab_title_normal_color);

		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("我的优惠券");

		title_back_click = (ImageView) findViewById(R.id.title_back_click);
		title_back_click.setOnClickListener(this);

		discount_list = (XListView) findViewById(R.id.discount_list);

		// 开启下拉刷新和上拉加载更多
		discount_list.setPullLoadEnable(true);
		discount_list.setPullRefreshEnable(true);
		// 设置添加listview监听事件
		discount_list.setXListViewListener(
				new IXListViewListener() {
					@Override
					public void onRefresh(int id) {

						// 下拉刷新操作
						listcurindex = 1;
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("key", key);
						map.put("voucher_state", voucher_state + "");
						map.put("curpage", listcurindex + "");
						getData(map);
					}

					/**
					 * 上拉加载更多数据
					 */
					@Override
					public void onLoadMore(int id) {
						// The page number is advanced before the request; a failed request undoes
						// this in mhandler.
						listcurindex += 1;
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("key", key);
						map.put("voucher_state", voucher_state + "");
						map.put("curpage", listcurindex + "");
						getData(map);
						Log.e("xxxxxxDiscountCouponActivity", listcurindex + "--" + voucher_state   + "--" + listpage_total);

					}
				}, 0);

		InitImageView();
		InitTextView();
		// The first load sends only the key and state; listcurindex is already 1, so the response
		// replaces the list.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key", key);
		map.put("voucher_state", voucher_state + "");
		getData(map);
	}
	/**
	 * Runs the request off the main thread, where Android forbids network I/O, and reports back
	 * only through mhandler: 2015 after the list is updated, 2 on a null response or any caught
	 * exception.
	 */
	private void getData(final HashMap<String, String> map) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpUtils http = new HttpUtils(context);
				try {
					JSONObject json = http
							.lianJie(Constant.discount_coupon, map);
					// null for a status other than 200
					if (json == null) {
						mhandler.sendEmptyMessage(2);
						return;
					}

					// Page 1 (a refresh, a tab switch or the first load) replaces
					// DiscountCouponlist; any later page appends its voucher_list to it.
					listpage_total = json.getInt("page_total");
					if (listcurindex == 1) {
						DiscountCouponlist = new ArrayList<DiscountCoupon>();
						DiscountCouponlist = JSON.parseArray(json.getJSONObject(
								"datas").getString("voucher_list"),
								DiscountCoupon.class);
					} else {
						DiscountCouponlist.addAll(JSON.parseArray(json.getJSONObject(
								"datas").getString("voucher_list"),
								DiscountCoupon.class));
					}

					mhandler.sendEmptyMessage(2015);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					mhandler.sendEmptyMessage(2);
				} catch (IOException e) {
					e.printStackTrace();
					mhandler.sendEmptyMessage(2);
				} catch (JSONException e) {
					e.printStackTrace();
					mhandler.sendEmptyMessage(2);
				}

			}
		}).start();
	}

	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 2015) {

				// Example: with page_total 3, load-more stays on after pages 1 and 2 and turns off
				// once page 3 has arrived; an empty list turns it off whatever the count.
				if (listcurindex < listpage_total) {
					discount_list.setPullLoadEnable(true);
				} else {
					discount_list.setPullLoadEnable(false);
				}
				if (DiscountCouponlist.size()<=0) {
					discount_list.setPullLoadEnable(false);
				}
				// A new adapter over the current list is set after every successful load,
				// including appended pages.
				dca = new DiscountCouponAdapter(context, DiscountCouponlist);
				discount_list.setAdapter(dca);

			} else if (msg.what == 2) {
				// The request failed: the next load asks for the same page again (page 1, into a
				// new list, when page 1 failed).
				listcurindex--;
				Toast.makeText(context, "服务器连接失败，请检查网络连接", Toast.LENGTH_LONG).show();
			}
		};
	};

	private void InitTextView() {

		tab_1 = (TextView) findViewById(R.id.tab_1);

		tab_2 = (TextView) findViewById(R.id.tab_2);

		tab_3 = (TextView) findViewById(R.id.tab_3);
		
		tab_1.setTextColor(selectedColor);
		tab_2.setTextColor(unSelectedColor);
		tab_3.setTextColor(unSelectedColor);

		tab_1.setText("未使用");
		tab_2.setText("已使用");
		tab_3.setText("已过期");

		tab_1.setOnClickListener(new MyOnClickListener(0));

		tab_2.setOnClickListener(new MyOnClickListener(1));

		tab_3.setOnClickListener(new MyOnClickListener(2));

	}

	private class MyOnClickListener implements OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {

			// Tab index 0, 1, 2 becomes voucher_state 1, 2, 3, and the page resets to 1 so the new
			// state's first page replaces the list.
			voucher_state = index + 1;
			listcurindex = 1;
			SelectIndex(index);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("key", key);
			map.put("voucher_state", voucher_state + "");
			map.put("curpage", listcurindex + "");
			getData(map);

		}

	}

	private void InitImageView() {
		unused = (ImageView) findViewById(R.id.unused);

		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_selected_bg).getWidth();// 获取图片宽度

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the indicator in the first tab slot. Example: a 1080 px screen, 3 tabs and a 200
		// px image give (360 - 200) / 2 = 80. The subtraction and halving are integer math before
		// the float store, so an odd remainder is truncated.
		offset = (screenW / pageSize - bmpW) / 2;// 计算偏移量

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		unused.setImageMatrix(matrix);// 设置动画初始位置

		anim(ShowIndex);
	}

	/**
	 * Slides the indicator from the current tab to index. Each tab is one slot of offset*2+bmpW
	 * pixels (360 in the example above), so moving from tab 0 to tab 2 translates from 0 to 720.
	 * currIndex is updated here, so the next animation starts where this one ended.
	 */
	public void anim(int index) {
		int one = (int) (offset * 2 + bmpW);// 页卡1 -> 页卡2 偏移量

		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		Animation animation = new TranslateAnimation(one * currIndex, one
				* index, 0, 0);

		currIndex = index;

		animation.setFillAfter(true);// True:图片停在动画结束位置

		animation.setDuration(300);
		unused.startAnimation(animation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_click:
			this.finish();
			// The transition is set right after finish so it applies to this exit.
			overridePendingTransition(R.anim.activity_enter_left,
					R.anim.activity_exit_right);
			break;

		default:
			break;
		}

	}

	/**
	 * Moves the indicator and highlights only the chosen tab's text; an index outside 0 to 2 still
	 * animates but leaves the colours unchanged.
	 */
	private void SelectIndex(int i) {

		anim(i);

		switch (i) {
		case 0:
			tab_1.setTextColor(selectedColor);
			tab_2.setTextColor(unSelectedColor);
			tab_3.setTextColor(unSelectedColor);
			break;
		case 1:
			tab_1.setTextColor(unSelectedColor);
			tab_2.setTextColor(selectedColor);
			tab_3.setTextColor(unSelectedColor);
			break;
		case 2:
			tab_1.setTextColor(unSelectedColor);
			tab_2.setTextColor(unSelectedColor);
			tab_3.setTextColor(selectedColor);
			break;

		default:
			break;
		}
	}
}
