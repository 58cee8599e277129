/*
 * Robolectric tests for the 我的预约 list of virtual orders, run against the in-process ShopServer
 * database. appointments() logs in, follows the My tab entry and builds the activity from the
 * intent it captured, then settles so page 1 is on screen; rows() counts only order rows. The
 * tests change server rows before or after loading and then check the list and the stored vr_order
 * and vr_refund rows, covering paging, copying codes, cancelling, refunding and booking. One test
 * blocks the network for the first load and checks that later gestures cause no crash.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;
import com.obsanix.shopnc.XListView.XListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class MyVirtualOrderActivityTest extends ShopTestBase {

	/** 我的预约 as the My tab's entry opens it, its first page loaded. */
	static XListView appointments() throws Exception {
		// zhangsan is the member whose seeded vr_order rows the tests below count and index into.
		logIn("zhangsan");
		Activity main = LoginActivityTest.myTab().get();
		main.findViewById(R.id.my_subscribe).performClick();
		// The click only records the intent, so the activity is built from it to receive the same
		// extras the app would pass.
		Intent i = nextStartedActivity();
		assertEquals(MyVirtualOrderActivity.class.getName(), i.getComponent().getClassName());
		MyVirtualOrderActivity a = Robolectric.buildActivity(MyVirtualOrderActivity.class, i).setup().get();
		// Lets the first page request finish before the list is read.
		settle();
		return (XListView) a.findViewById(R.id.lv);
	}

	static int rows(XListView lv) {
		// The adapter count includes XListView's header and footer views; with one of each, a
		// count of 12 leaves 10 order rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static JSONObject vr(String id) {
		// Reads the server's stored row, so tests check what the server kept rather than what the
		// list shows.
		return ShopServer.db().find("vr_order", "order_id", id);
	}

	@Test
	public void myAppointmentsWithPagingAndTheirCodes() throws Exception {
		// five newer cancelled orders push the oldest paid one (the card, code ...701) to page 2
		for (int k = 1; k <= 5; k++) {
			// The clone keeps order 5's owner and other fields; only the id, serial and time
			// change, so the copies are orders 51 to 55.
			JSONObject o = (JSONObject) vr("5").clone();
			o.put("order_id", "5" + k);
			o.put("order_sn", "7179900000000" + k);
			o.put("add_time", String.valueOf(1797300000 + k));
			ShopServer.db().insert("vr_order", null, o);
		}
		final XListView lv = appointments();
		// The first page holds 10 rows, so one older order no longer fits.
		assertEquals(10, rows(lv));
		View paid = MyOrderActivityTest.row(lv, 8);
		assertEquals("订单编号: 717958492000002", text(paid, R.id.virtualorder_pay_sn));
		assertEquals("兑换码是：580123456702 (点击可复制)", text(paid, R.id.virtualorder_pay_Or_createcode));
		paid.findViewById(R.id.virtualorder_pay_Or_createcode).performClick();
		ClipboardManager cb = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
		// Only the digits go to the clipboard, not the label around them.
		assertEquals("580123456702", cb.getText().toString());

		// The last adapter position is the footer, and clicking it asks for the next page.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		// Page 2 adds just the card, giving 11 rows.
		waitUntil("page 2", () -> rows(lv) == 11);
		View card = MyOrderActivityTest.row(lv, 10);
		assertEquals("洗车年卡", text(card, R.id.virtualorder_goods_name));
		assertEquals("查看兑换码", text(card, R.id.virtualorder_pay_Or_createcode));
		card.findViewById(R.id.virtualorder_pay_Or_createcode).performClick();
		// This order shows its code in a dialog rather than in the row.
		waitUntil("code dialog", () -> visibleText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
				.contains("您的兑换码是：580123456701"));

		// cancelling the unpaid order 6 reloads page 1, and the next page is page 2 again
		MyOrderActivityTest.row(lv, 5).findViewById(R.id.virtualorder_cancel_order).performClick();
		// Confirms the cancel dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Back to 10 rows means the list was reloaded from page 1, not appended to.
		waitUntil("page 1", () -> rows(lv) == 10);
		// If the page counter had kept counting, this would fetch page 3 and stay at 10 rows.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		waitUntil("page 2 again", () -> rows(lv) == 11);
	}

	@Test
	public void aFailedFirstLoadThenAPullUpDoesNotCrash() throws Exception {
		// Exceptions thrown on any thread are collected here instead of ending the run, so the
		// final assertion can report them.
		final List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			logIn("zhangsan");
			Activity main = LoginActivityTest.myTab().get();
			// Keeps the server state, login included, so it can be put back after offline() has
			// run.
			Object state = ShopServer.db();
			// no shop for the first load
			XListView lv = offline(() -> {
				main.findViewById(R.id.my_subscribe).performClick();
				return (XListView) CarTestBase.follow(MyVirtualOrderActivity.class).findViewById(R.id.lv);
			});
			// db is a static field, hence the null target when it is set.
			Field db = ShopServer.class.getDeclaredField("db");
			db.setAccessible(true);
			db.set(null, state); // back as it was, the login key too
			// a finger pulls the empty list up, then down
			long t = SystemClock.uptimeMillis();
			// The finger goes down at y 610 and moves up in 50-pixel steps to 10; each event's
			// time grows with the distance, so y 560 is at t+50.
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 610, 0));
			for (int y = 560; y >= 10; y -= 50) {
				lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 610 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
			}
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 10, 0));
			settle();
			// The pull down follows the pull up on the same list that failed to load.
			GoodsTestBase.pullToRefresh(lv);
			settle();
			// With the server back, the refresh loads zhangsan's 6 orders.
			assertEquals(6, rows(lv));
		} finally {
			// The handler is restored even when an assertion above fails.
			Thread.setDefaultUncaughtExceptionHandler(was);
		}
		// An empty list prints as [], so any crash shows up in the failure message.
		assertEquals("[]", crashes.toString());
	}

	@Test
	public void cancelAnUnpaidAppointment() throws Exception {
		final XListView lv = appointments();
		// Row 0 is order 6, the newest, which is still unpaid.
		View row = MyOrderActivityTest.row(lv, 0);
		assertEquals("待付款", text(row, R.id.virtualorder_goods_stuta));
		row.findViewById(R.id.virtualorder_cancel_order).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否取消此订单！", String.valueOf(shadowOf(d).getMessage()));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("reloaded", () -> "已取消".equals(text(MyOrderActivityTest.row(lv, 0), R.id.virtualorder_goods_stuta)));
		assertTrue(ShadowToast.showedToast("订单取消成功"));
		// An order_state of 0 is what the server stores for a cancelled order.
		assertEquals("0", vr("6").getString("order_state"));
	}

	@Test
	public void refundAPaidAppointmentOnce() throws Exception {
		XListView lv = appointments();
		// Row 3 is order 2, paid, so its button offers a refund instead of a cancel.
		View row = MyOrderActivityTest.row(lv, 3);
		assertEquals("申请退款", text(row, R.id.virtualorder_cancel_order));
		row.findViewById(R.id.virtualorder_cancel_order).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's message box is the first child of its custom view.
		EditText message = (EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(0);
		message.setText("临时有事去不了");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("refund applied", () -> ShadowToast.showedToast("申请退款成功"));
		JSONObject refund = ShopServer.db().find("vr_refund", "order_id", "2");
		assertEquals("临时有事去不了", refund.getString("buyer_message"));
		assertEquals("128.00", refund.getString("refund_amount"));
		// The order itself is marked as under refund, not only the vr_refund row.
		assertEquals("1", vr("2").getString("refund_state"));

		// the list is not reloaded: a second application is refused
		row.findViewById(R.id.virtualorder_cancel_order).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("refused", () -> ShadowToast.showedToast("该订单不能申请退款"));
		// The second attempt adds no vr_refund row.
		assertEquals(1, ShopServer.db().where("vr_refund", "order_id", "2").size());
	}

	@Test
	public void bookAPaidAppointmentAtCheckout() throws Exception {
		XListView lv = appointments();
		// Row 1 has no booking button, while the paid row 3 has one.
		assertEquals(View.GONE, MyOrderActivityTest.row(lv, 1).findViewById(R.id.yuyue).getVisibility());
		View row = MyOrderActivityTest.row(lv, 3);
		assertEquals(View.VISIBLE, row.findViewById(R.id.yuyue).getVisibility());
		row.findViewById(R.id.yuyue).performClick();
		Intent i = nextStartedActivity();
		assertEquals(VerifyPaymentActivity.class.getName(), i.getComponent().getClassName());
		// The booking screen is told the order is virtual through is_virtual set to 2.
		assertEquals(2, i.getIntExtra("is_virtual", 0));
		assertEquals("118", i.getStringExtra("goods_id"));
		assertEquals("2", i.getStringExtra("order_id"));
		assertEquals("1", i.getStringExtra("store_id"));
		// No clean extra is passed when booking an existing order.
		assertFalse(i.hasExtra("clean"));
	}
}
