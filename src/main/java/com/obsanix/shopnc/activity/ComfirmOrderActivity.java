/*
 * Confirm-order screen: tapping the pay button opens a popup with payment choices. Picking a
 * choice only closes the popup and shows a toast naming it.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.widget.SelectPicPopupWindow;

//确定订单页
public class ComfirmOrderActivity extends Activity implements OnClickListener {
	private TextView title_back_text;
	private TextView tv_buy;
	// 自定义的弹出框类
	SelectPicPopupWindow menuWindow;// 弹出框
	/**
	 * Holds this activity for the anonymous listener, where this would refer to the listener
	 * itself.
	 */
	private ComfirmOrderActivity m_activiy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_activiy = this;
		// 去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_confirm_order);
		initView();
	}

	public void initView() {
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("确定订单");
		tv_buy = (TextView) findViewById(R.id.tv_ljpay);
		tv_buy.setOnClickListener(this);
	}

	/**
	 * Passed to each new popup. Because it dismisses first, the popup closes on any button press,
	 * including ids the switch does not list.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 隐藏弹出菜单
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_zfbpay:
				Toast.makeText(m_activiy, "支付宝支付", Toast.LENGTH_LONG).show();
				break;
			case R.id.btn_wxpay:
				Toast.makeText(m_activiy, "微信支付", Toast.LENGTH_LONG).show();
				break;
			case R.id.btn_cancel:
				Toast.makeText(m_activiy, "稍后支付", Toast.LENGTH_LONG).show();
				break;
			default:

				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		// A new popup is built on every tap. It is attached through tv_ljpay's window and shown at
		// the bottom centre with no offset.
		menuWindow = new SelectPicPopupWindow(m_activiy, itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation((View) findViewById(R.id.tv_ljpay), Gravity.CENTER
				| Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

}
