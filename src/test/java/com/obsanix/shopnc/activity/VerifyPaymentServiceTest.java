/*
 * Robolectric tests of VerifyPaymentActivity's service bookings. Each test logs in and builds the
 * Intent that an entry screen would send. It opens the screen through the helpers it shares with
 * VerifyPaymentActivityTest, picks a slot in the time dialog and pays or books. It then checks
 * both the screen and the rows held by the in-process ShopServer database. The times, cell and tap
 * helpers drive the slot dialog, and day() gives the dates the slots should carry. localTime
 * shifts the JVM default time zone, and restoreZone puts it back after every test.
 */
package com.obsanix.shopnc.activity;

import static com.obsanix.shopnc.activity.VerifyPaymentActivityTest.dialogMessage;
import static com.obsanix.shopnc.activity.VerifyPaymentActivityTest.open;
import static com.obsanix.shopnc.activity.VerifyPaymentActivityTest.pay;
import static com.obsanix.shopnc.activity.VerifyPaymentActivityTest.payFromDeposit;
import static com.obsanix.shopnc.activity.VerifyPaymentActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;

import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;
import com.obsanix.shopnc.entity.VirtualOrder;
import com.obsanix.shopnc.wxapi.WXPayEntryActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class VerifyPaymentServiceTest extends ShopTestBase {
	/**
	 * Captured when the class loads, before any test moves the default zone with localTime.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();

	@After
	public void restoreZone() {
		// localTime changes the JVM-wide default zone; without this reset, later tests would
		// compute day() and slot dates in the shifted zone.
		TimeZone.setDefault(ZONE);
	}

	/** The Intent the car-wash list (gc_id 471) sends on a tap. */
	static Intent fromWashList(String goodsId) {
		// Reuses the goods-detail Intent unchanged and only adds clean=1.
		Intent i = VerifyPaymentActivityTest.fromGoodsDetail(goodsId);
		i.putExtra("clean", 1);
		return i;
	}

	/** The Intent a paid service order's 预约 sends. */
	static Intent fromVirtualOrder(String orderId) {
		// Reads the stored order so that the Intent carries its own goods_id and store_id;
		// is_virtual 2 with an order_id is the path for booking an order that is already paid.
		JSONObject o = ShopServer.db().find("vr_order", "order_id", orderId);
		Intent i = new Intent(context(), VerifyPaymentActivity.class);
		i.putExtra("goods_id", o.getString("goods_id"));
		i.putExtra("is_virtual", 2);
		i.putExtra("order_id", orderId);
		i.putExtra("store_id", o.getString("store_id"));
		return i;
	}

	/** The Intent a service card's wash slot sends. */
	static Intent fromServiceCard(String goodsId) {
		// is_virtual 3 with no order_id is the service-card path; the card test expects the
		// resulting order to cost 0.00.
		Intent i = new Intent(context(), VerifyPaymentActivity.class);
		i.putExtra("goods_id", goodsId);
		i.putExtra("clean", 1);
		i.putExtra("is_virtual", 3);
		return i;
	}

	/** Opens the time dialog on a day tab (0 today .. 3) and returns its slot grid. */
	static GridView times(Activity a, int day) {
		// Each call opens a fresh dialog and returns the grid of the latest one, so a grid from an
		// earlier call belongs to a dialog that is no longer current. Day 0 is the tab shown on
		// open, so only later days need a tab click; a day above 3 runs off the tabs array.
		a.findViewById(R.id.verifypayment_servicetime_click).performClick();
		settle();
		Dialog d = ShadowDialog.getLatestDialog();
		int[] tabs = {R.id.select_dialog_dayone, R.id.select_dialog_daytwo, R.id.select_dialog_daythree,
				R.id.select_dialog_dayfour};
		if (day > 0) {
			d.findViewById(tabs[day]).performClick();
			settle();
		}
		return (GridView) d.findViewById(R.id.select_dialog_gridview);
	}

	static List<String> cell(GridView g, int p) {
		// Builds a new cell view with nothing to recycle and returns its visible texts, for
		// example [11:00-12:00, 不可预约, (0人排队中)] in the past-hours test.
		return visibleText(g.getAdapter().getView(p, null, g));
	}

	static void tap(GridView g, int p) {
		// Passes no view and uses the position as the item id, so the dialog's listener has to
		// work from the position alone.
		g.performItemClick(null, p, p);
	}

	static String day(int plus) {
		// Uses the default zone, so after localTime this is the local date in the shifted zone,
		// the same date the screen sees.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plus);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static JSONObject newestServiceOrder() {
		// Returns the last of member 1's vr_order rows in the order the query gives them; throws
		// IndexOutOfBoundsException when the member has none.
		List<JSONObject> l = ShopServer.db().where("vr_order", "buyer_id", "1");
		return l.get(l.size() - 1);
	}

	static String plate() {
		// The car model and plate that both the screen and the stored order are expected to show
		// for the logged-in member's car.
		return "大众 朗逸 2015款 1.6L 自动舒适版 粤B12345";
	}

	@Test
	public void washBoughtWithAlipayKeepsTheChosenSpecTimeAndPlate() throws Exception {
		// Goods 102 opens with the spec switch on and 40.00 due. Switching it off moves to 标准洗车 at
		// 20.00, and the order then records goods 101. Cell 3 of tomorrow's tab is 09:00-10:00.
		// The payment comes back cancelled, so the order stays in state 10 but still keeps the
		// chosen time and plate.
		logIn("zhangsan");
		VerifyPaymentActivity a = open(fromWashList("102"));
		Switch spec = (Switch) a.findViewById(R.id.switch1);
		assertTrue(spec.isChecked());
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals("合计：¥40.00 已优惠¥5.00", text(a, R.id.total_price));
		assertEquals(plate(), text(a, R.id.verifypayment_carcard_show));
		assertEquals("13800000001", text(a, R.id.mytextview_tv));

		spec.performClick();
		settle();
		assertEquals("标准洗车（外洗）", text(a, R.id.Store_name));
		assertEquals("合计：¥20.00 已优惠¥5.00", text(a, R.id.total_price));

		tap(times(a, 1), 3);
		assertEquals(day(1) + " 09:00-10:00", text(a, R.id.verifypayment_servicetime_show));
		pay(a, R.id.Alipay_Pay);
		waitUntil("pay outcome", () -> dialogMessage().equals("支付结果：支付已取消"));
		JSONObject o = newestServiceOrder();
		assertEquals("101", o.getString("goods_id"));
		assertEquals("20.00", o.getString("order_amount"));
		assertEquals("10", o.getString("order_state"));
		assertEquals(day(1) + " 09:00-10:00", o.getString("appoint_starttime"));
		assertEquals(plate(), o.getString("appoint_plates"));
	}

	@Test
	public void washPaidFromTheDepositOpensTheServiceOrders() throws Exception {
		// Paying the 20.00 wash from the deposit takes the balance from 500.00 to 480.00. It moves
		// the order to state 20 and opens the service-order list at index 2.
		logIn("zhangsan");
		VerifyPaymentActivity a = open(fromWashList("101"));
		payFromDeposit(a, "654321");
		waitUntil("paid", () -> a.isFinishing());
		Intent next = nextStartedActivity();
		assertEquals(MyVirtualOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("index", 0));
		assertEquals("20", newestServiceOrder().getString("order_state"));
		assertEquals("480.00", ShopServer.db().member("1").getString("available_predeposit"));
		// the pay screen's worker may still post to the main looper; let it end inside this test
		settle();
	}

	/** Sets the default zone so that the local time now is hh:mm. */
	static void localTime(int hh, int mm) {
		// Takes the minutes since UTC midnight now. The offset is the wanted local minute of the
		// day minus that value, brought into 0..1439 (Java's % can return a negative number) and
		// then folded into -720..720. Example: at 20:00 UTC utcMin is 1200; for 12:30 (750) the
		// raw difference -450 becomes 990, which is over 720 and so becomes -450, giving
		// GMT-07:30.
		long utcMin = (System.currentTimeMillis() / 60000) % 1440;
		long off = ((hh * 60 + mm - utcMin) % 1440 + 1440) % 1440;
		if (off > 720) {
			off -= 1440;
		}
		long abs = Math.abs(off);
		// Builds a zone ID such as GMT+09:30 from the sign, hours and minutes of the offset.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", off < 0 ? "-" : "+", abs / 60, abs % 60)));
	}

	@Test
	public void pastHoursAndFullSlotsCannotBeChosen() throws Exception {
		logIn("zhangsan");
		// At 12:30 local time, today's 11:00-12:00 slot has passed and 14:00-15:00 is still open.
		localTime(12, 30);
		JSONObject booked = ShopServer.db().find("vr_order", "order_id", "2");
		// Adds twelve copies of order 2, each with its order_id removed so it is inserted as a new
		// row. All are booked for tomorrow 09:00-10:00, which makes that slot show as full.
		for (int i = 0; i < 12; i++) {
			JSONObject o = (JSONObject) booked.clone();
			o.remove("order_id");
			o.put("appoint_starttime", day(1) + " 09:00-10:00");
			ShopServer.db().insert("vr_order", "order_id", o);
		}
		VerifyPaymentActivity a = open(fromWashList("101"));
		GridView today = times(a, 0);
		assertEquals("[11:00-12:00, 不可预约, (0人排队中)]", cell(today, 5).toString());
		assertEquals("[14:00-15:00, 可预约, (0人排队中)]", cell(today, 6).toString());
		// Cell 2 of today is also in the past, so tapping it only shows a toast.
		tap(today, 2);
		assertEquals("已经过了该时间段", ShadowToast.getTextOfLatestToast());

		GridView tomorrow = times(a, 1);
		assertEquals("[09:00-10:00, 预约满]", cell(tomorrow, 3).toString());
		// A full slot cannot be picked, so the shown time stays empty; cell 2 of tomorrow,
		// 08:00-09:00, can be picked.
		tap(tomorrow, 3);
		assertEquals("", text(a, R.id.verifypayment_servicetime_show));
		tap(tomorrow, 2);
		assertEquals(day(1) + " 08:00-09:00", text(a, R.id.verifypayment_servicetime_show));
	}

	@Test
	public void anAppointmentIsSavedOnThePaidOrder() throws Exception {
		logIn("zhangsan");
		// Order 2 is already paid, so the button reads 确定 and books instead of paying. Cell 6 of
		// the tab two days ahead is 14:00-15:00. The screen finishes with result code 1102, and
		// the order row receives the time and plate.
		VerifyPaymentActivity a = open(fromVirtualOrder("2"));
		assertEquals("确定", text(a, R.id.pay_text_money));
		tap(times(a, 2), 6);
		a.findViewById(R.id.pay_text_money).performClick();
		waitUntil("booked", () -> a.isFinishing());
		assertEquals(1102, shadowOf(a).getResultCode());
		JSONObject o = ShopServer.db().find("vr_order", "order_id", "2");
		assertEquals(day(2) + " 14:00-15:00", o.getString("appoint_starttime"));
		assertEquals(plate(), o.getString("appoint_plates"));
	}

	@Test
	public void aServiceCardPaysForAGoodsItCovers() throws Exception {
		logIn("zhangsan");
		// Without a time the button only shows a toast. With a time, the card order is created in
		// state 20 at 0.00 and service_card_num1 of card apply 1 drops to 16.
		VerifyPaymentActivity a = open(fromServiceCard("101"));
		a.findViewById(R.id.pay_text_money).performClick();
		assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
		tap(times(a, 1), 4);
		a.findViewById(R.id.pay_text_money).performClick();
		waitUntil("ordered", () -> a.isFinishing());
		assertEquals(MyVirtualOrderActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		JSONObject o = newestServiceOrder();
		assertEquals("20", o.getString("order_state"));
		assertEquals("0.00", o.getString("order_amount"));
		assertEquals("16", ShopServer.db().find("service_card_member", "service_card_apply_id", "1").getString("service_card_num1"));

		// the card is used up elsewhere while this screen is open
		VerifyPaymentActivity c = open(fromServiceCard("101"));
		tap(times(c, 1), 5);
		// Emptying the card's count after the slot is chosen makes the order request come back
		// without an order. The test waits for the button to be enabled again and expects
		// func_relativelayout to be hidden.
		ShopServer.db().find("service_card_member", "service_card_apply_id", "1").put("service_card_num1", "0");
		c.findViewById(R.id.pay_text_money).performClick();
		waitUntil("pay button back", () -> c.findViewById(R.id.pay_text_money).isEnabled());
		assertEquals(android.view.View.GONE, c.findViewById(R.id.func_relativelayout).getVisibility());

		VerifyPaymentActivity b = open(fromWashList("103"));
		// Goods 103 is not covered by the card: with is_servicecard ticked, the button shows a
		// toast and stays enabled.
		b.findViewById(R.id.is_servicecard).performClick();
		tap(times(b, 1), 4);
		b.findViewById(R.id.pay_text_money).performClick();
		assertEquals("该商品不能使用服务卡", ShadowToast.getTextOfLatestToast());
		assertTrue(b.findViewById(R.id.pay_text_money).isEnabled());
	}

	@Test
	public void aPlateChosenOnTheCarScreenStays() throws Exception {
		logIn("zhangsan");
		// Built with a controller so the screen can be paused, stopped and later restarted around
		// the car screen, as on a real return.
		ActivityController<VerifyPaymentActivity> vp = Robolectric.buildActivity(VerifyPaymentActivity.class,
				fromWashList("101")).setup();
		settle();
		vp.get().findViewById(R.id.verifypayment_carcard_click).performClick();
		Intent sent = nextStartedActivity();
		vp.pause().stop();
		// The car screen receives the exact Intent the pay screen sent. Its result goes back
		// through receiveResult with that same Intent so the request code matches.
		PerfectCarInfoActivity car = Robolectric.buildActivity(PerfectCarInfoActivity.class, sent).setup().get();
		settle();
		((EditText) car.findViewById(R.id.car_plate_code)).setText("B66666");
		car.findViewById(R.id.title_right_text).performClick();
		assertTrue(car.isFinishing());
		shadowOf(vp.get()).receiveResult(sent, shadowOf(car).getResultCode(), shadowOf(car).getResultIntent());
		vp.restart().resume();
		settle();
		assertEquals(" 京 B66666", text(vp.get(), R.id.verifypayment_carcard_show));
	}

	@Test
	public void aPendingServiceOrderPaidLaterWithWeChatStaysUnpaid() throws Exception {
		logIn("zhangsan");
		// Opens the service-order list and walks past the header rows to order 6; the loop runs
		// off the adapter if that order is missing.
		MyVirtualOrderActivity list = Robolectric.buildActivity(MyVirtualOrderActivity.class).setup().get();
		settle();
		ListView lv = (ListView) list.findViewById(R.id.lv);
		int k = lv.getHeaderViewsCount();
		while (!"6".equals(((VirtualOrder) lv.getAdapter().getItem(k)).getOrder_id())) {
			k++;
		}
		lv.getAdapter().getView(k, null, lv).findViewById(R.id.virtualorder_pay_Or_createcode).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("[暂不支付]", visibleText(sheet.findViewById(R.id.Pay_cancel)).toString());
		// The WeChat button starts WXPayEntryActivity. Building that activity from the sent Intent
		// shows the cancelled result, and order 6 stays in state 10.
		sheet.findViewById(R.id.WeChat_Pay).performClick();
		settle();
		Intent answer = nextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		assertEquals("支付结果：支付已取消", dialogMessage());
		assertEquals("10", ShopServer.db().find("vr_order", "order_id", "6").getString("order_state"));
	}
}
