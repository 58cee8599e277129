/*
 * Robolectric tests of the pre-deposit screen opened from the My tab. One test checks the
 * available and frozen balances taken from the member row, shown to two decimals (120.5 shows as
 * 120.50). The other runs with the server unreachable and expects a connection toast and an empty
 * balance.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The pre-deposit balance (My tab → 预存款). */
public class YuCunKuanActivityTest extends ShopTestBase {

	@Test
	public void balanceOfTheMember() throws Exception {
		ShopServer.db().memberByName("zhangsan").put("freeze_predeposit", "120.5");
		YuCunKuanActivity a = CouponTest.fromMyTab(R.id.my_prestore, YuCunKuanActivity.class);
		assertEquals("[预存款, 可用预存款（元）, 500.00, 冻结预存款（元）, 120.50]", visibleText(a.findViewById(android.R.id.content)).toString());
	}

	@Test
	public void noServerReachable() throws Exception {
		logIn("zhangsan");
		Activity main = LoginActivityTest.myTab().get();
		offline(() -> {
			main.findViewById(R.id.my_prestore).performClick();
			// offline expects a value back, so the screen is checked inside the lambda while the
			// server is still down, and null is returned.
			YuCunKuanActivity a = CarTestBase.follow(YuCunKuanActivity.class);
			waitUntil("toast", () -> "服务器连接失败，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("", InsuranceTest.text(a, R.id.tv_keyong));
			return null;
		});
	}
}
