package com.obsanix.shopnc.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obsanix.shopnc.R;

/**
 * 选择支付方式的弹出框 at the bottom of the screen: 支付宝支付, 微信支付, 稍后支付. Each button goes to
 * the given listener; a touch outside the menu closes it.
 */
public class SelectPicPopupWindow extends PopupWindow {

	private View mMenuView;

	public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.pupup_select_pay_menu, null);
		mMenuView.findViewById(R.id.btn_zfbpay).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_wxpay).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClick);

		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable with a background: a touch outside closes it.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
