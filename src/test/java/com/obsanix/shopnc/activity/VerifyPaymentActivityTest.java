/*
 * Tests checkout for goods and services with every payment route. `fromGoodsDetail` builds the buy
 * `Intent` from the seeded goods row, and `pay` steps through the confirm dialog into one row of
 * the pay sheet. Assertions check the totals shown, the order saved on the server, the vouchers
 * and deposit used, and the WeChat request recorded by the `LastPayReq` shadow. Each test logs in
 * first, except the guest test, which checks the redirect to login.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;
import com.obsanix.shopnc.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class VerifyPaymentActivityTest extends ShopTestBase {

	/** The Intent GoodsDetailActivity's 立即购买 sends for a seeded goods. */
	static Intent fromGoodsDetail(String goodsId) {
		JSONObject g = ShopServer.db().find("goods", "goods_id", goodsId);
		Intent i = new Intent(context(), VerifyPaymentActivity.class);
		i.putExtra("goods_id", goodsId);
		// The seed stores `is_virtual` as a string, while the screen reads it as an int, so it is
		// parsed here. A non-numeric value throws `NumberFormatException`.
		i.putExtra("is_virtual", Integer.parseInt(g.getString("is_virtual")));
		i.putExtra("goods_name", g.getString("goods_name"));
		i.putExtra("goods_price", g.getString("goods_price"));
		i.putExtra("goods_jingle", g.getString("goods_jingle"));
		i.putExtra("goods_image_url", g.getString("goods_image_url"));
		return i;
	}

	static VerifyPaymentActivity open(Intent i) {
		VerifyPaymentActivity a = Robolectric.buildActivity(VerifyPaymentActivity.class, i).setup().get();
		settle();
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the contact field and types a phone number, as a user edits it. */
	static void typePhone(Activity a, String phone) {
		// The field shows as text until it is tapped. The tap reveals the `EditText` that then
		// takes the number.
		a.findViewById(R.id.mytextview_tv).performClick();
		((EditText) a.findViewById(R.id.mytextview_et)).setText(phone);
	}

	/** 确认支付, then 确认支付 in the confirm dialog, then one row of the pay sheet. */
	static void pay(Activity a, int row) {
		// The three taps each open the next dialog asynchronously, so `settle()` runs between
		// them. Without it, `getLatestDialog` would still return the previous dialog.
		a.findViewById(R.id.pay_text_money).performClick();
		settle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		ShadowDialog.getLatestDialog().findViewById(row).performClick();
		settle();
	}

	static String dialogMessage() {
		// The message is read through `String.valueOf`, so a missing message compares as "null"
		// rather than throwing.
		return String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	static List<JSONObject> orders() {
		return ShopServer.db().where("order", "buyer_id", "1");
	}

	@Test
	public void buyGoodsWithAlipayCreatesAnUnpaidOrder() throws Exception {
		logIn("zhangsan");
		int before = orders().size();
		VerifyPaymentActivity a = open(fromGoodsDetail("125"));
		List<String> shown = visibleText(a.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("米其林 浩悦 205/55R16"));
		assertTrue(shown.toString(), shown.contains("科技园南路8号"));
		// A voucher is already applied when the screen opens: 549.00 plus 50.00 off means a 599.00
		// price.
		assertEquals("合计：¥549.00 已优惠¥50.00", text(a, R.id.total_price));
		ListView vouchers = (ListView) a.findViewById(R.id.listViewHome1);
		assertEquals(2, vouchers.getChildCount());
		// Picking the second voucher, which takes 5 off, changes the total to 599.00 - 5.00 =
		// 594.00.
		vouchers.getChildAt(1).performClick();
		assertEquals("满20元减5元", text(a, R.id.Coupon_name));
		assertEquals("合计：¥594.00 已优惠¥5.00", text(a, R.id.total_price));

		typePhone(a, "13800000001");
		pay(a, R.id.Alipay_Pay);
		// Alipay is cancelled, yet the order has already been created and stays unpaid in state
		// "10".
		waitUntil("pay outcome", () -> dialogMessage().equals("支付结果：支付已取消"));

		List<JSONObject> after = orders();
		assertEquals(before + 1, after.size());
		JSONObject o = after.get(after.size() - 1);
		assertEquals("10", o.getString("order_state"));
		assertEquals("594.00", o.getString("order_amount"));
		// Only the picked voucher 2 changes, to state "2". Voucher 1 keeps its state "1".
		assertEquals("2", ShopServer.db().find("voucher_member", "voucher_id", "2").getString("voucher_state"));
		assertEquals("1", ShopServer.db().find("voucher_member", "voucher_id", "1").getString("voucher_state"));
	}

	@Test
	public void aPhoneNumberIsNeededThenWeChatLeavesTheOrderUnpaid() throws Exception {
		logIn("zhangsan");
		VerifyPaymentActivity a = open(fromGoodsDetail("126"));
		a.findViewById(R.id.pay_text_money).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// Ten digits is still rejected: a second toast appears and no confirm dialog opens.
		typePhone(a, "1380000000");
		a.findViewById(R.id.pay_text_money).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		typePhone(a, "13800000001");
		a.findViewById(R.id.Coupon).performClick();
		// Tapping `Coupon` removes the voucher, leaving the bare price, 449.0.
		assertEquals("合计：¥449.0", text(a, R.id.total_price));
		pay(a, R.id.WeChat_Pay);
		Intent answer = nextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		// Running the WeChat answer activity delivers the cancelled result to the waiting
		// checkout.
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		assertEquals("支付结果：支付已取消", dialogMessage());
		JSONObject o = orders().get(orders().size() - 1);
		assertEquals("10", o.getString("order_state"));
		assertEquals("449.00", o.getString("order_amount"));
	}

	/** Keeps the newest PayReq that the app builds, so that a test reads what WeChat is asked for. */
	@Implements(PayReq.class)
	public static class LastPayReq {
		/**
		 * Static, so the value persists across tests. Each test reads it only after its own
		 * payment has built a new request.
		 */
		static PayReq last;
		@RealObject
		PayReq real;

		@Implementation
		protected void __constructor__() {
			// Robolectric fills `real` before running the shadow constructor, so the new instance
			// is recorded here.
			last = real;
		}
	}

	@Test
	@Config(shadows = LastPayReq.class)
	public void weChatIsAskedForTheVoucherPriceInWholeFen() throws Exception {
		logIn("zhangsan");
		VerifyPaymentActivity a = open(fromGoodsDetail("125"));
		typePhone(a, "13800000001");
		pay(a, R.id.WeChat_Pay);
		// WeChat is asked for the total in fen: 549.00 becomes 54900.
		assertTrue(LastPayReq.last.extData, LastPayReq.last.extData.contains("&total_fee=54900&"));

		// A wash service at 40.00 is sent as 4000.
		VerifyPaymentActivity wash = open(VerifyPaymentServiceTest.fromWashList("102"));
		assertEquals("合计：¥40.00 已优惠¥5.00", text(wash, R.id.total_price));
		VerifyPaymentServiceTest.tap(VerifyPaymentServiceTest.times(wash, 1), 3);
		pay(wash, R.id.WeChat_Pay);
		assertTrue(LastPayReq.last.extData, LastPayReq.last.extData.contains("&total_fee=4000&"));

		// A promotion price with cents must still produce a whole number of fen in `total_fee`.
		ShopServer.db().find("goods", "goods_id", "126").put("goods_promotion_price", "9.99");
		VerifyPaymentActivity cents = open(fromGoodsDetail("126"));
		typePhone(cents, "13800000001");
		pay(cents, R.id.WeChat_Pay);
		assertTrue(LastPayReq.last.extData, LastPayReq.last.extData.contains("&total_fee=1999&"));
	}

	/** The pay sheet's 预存款 row, then the pay password in AdvanceDepositDialog. */
	static void payFromDeposit(Activity a, String password) {
		// The `Pay_cancel` row is the deposit row. The password dialog it opens is the latest
		// dialog.
		pay(a, R.id.Pay_cancel);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText1)).setText(password);
		d.findViewById(R.id.textView5).performClick();
	}

	@Test
	public void buyGoodsFromTheDepositChecksThePayPassword() throws Exception {
		logIn("zhangsan");
		int before = orders().size();
		VerifyPaymentActivity a = open(fromGoodsDetail("126"));
		typePhone(a, "13800000001");
		payFromDeposit(a, "000000");
		waitUntil("refusal", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		// A wrong password creates no order and leaves the balance at 500.00. `textView4` is
		// tapped on that dialog before the retry.
		assertEquals(before, orders().size());
		assertEquals("500.00", ShopServer.db().member("1").getString("available_predeposit"));
		ShadowDialog.getLatestDialog().findViewById(R.id.textView4).performClick();

		payFromDeposit(a, "654321");
		waitUntil("paid", () -> a.isFinishing());
		assertEquals("预存款支付成功", ShadowToast.getTextOfLatestToast());
		Intent next = nextStartedActivity();
		assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
		// A successful deposit payment finishes checkout and opens my orders at index 2.
		assertEquals(2, next.getIntExtra("index", 0));
		JSONObject o = orders().get(orders().size() - 1);
		assertEquals("20", o.getString("order_state"));
		// The paid order is in state "20". The balance drops from 500.00 to 56.00, that is by
		// 444.00.
		assertEquals("56.00", ShopServer.db().member("1").getString("available_predeposit"));
	}

	@Test
	public void aGuestIsSentToQuickLogin() throws Exception {
		VerifyPaymentActivity a = open(fromGoodsDetail("126"));
		a.findViewById(R.id.pay_text_money).performClick();
		// A guest who taps pay is sent to quick login, and checkout closes.
		assertEquals(QuickLoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
