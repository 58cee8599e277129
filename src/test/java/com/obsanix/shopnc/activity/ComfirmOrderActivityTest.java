/*
 * Checks the checkout screen's pay popup. Each round reopens the popup from tv_ljpay, taps one of
 * its three buttons, and expects the popup closed and that button's toast. The buttons and toasts
 * arrays are paired by index, so their order must match.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.PopupWindow;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ComfirmOrderActivityTest extends ShopTestBase {

	@Test
	public void eachPayChoiceClosesThePopupWithItsToast() {
		ComfirmOrderActivity a = Robolectric.buildActivity(ComfirmOrderActivity.class).setup().get();
		int[] buttons = {R.id.btn_zfbpay, R.id.btn_wxpay, R.id.btn_cancel};
		String[] toasts = {"支付宝支付", "微信支付", "稍后支付"};
		for (int i = 0; i < 3; i++) {
			a.findViewById(R.id.tv_ljpay).performClick();
			PopupWindow pw = shadowOf((Application) context()).getLatestPopupWindow();
			pw.getContentView().findViewById(buttons[i]).performClick();
			assertFalse(pw.isShowing());
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
	}
}
