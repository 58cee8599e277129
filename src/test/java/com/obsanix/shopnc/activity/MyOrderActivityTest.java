/*
 * Tests the order screen opened from the My tab: five tabs backed by ViewPager fragments, and
 * ten-row pages loaded by tapping the list footer. It also covers the row actions (cancel, pay,
 * confirm receipt, delivery tracking and evaluation), each checked against the order rows in the
 * test shop server. Tests seed extra orders by cloning seed rows with new ids and older add times,
 * so these sort after the seed orders. The helpers find a tab's list through its fragment and skip
 * the pull header and footer when reading rows. They read each row's order number from its
 * tv_order_number text.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;
import com.obsanix.shopnc.XListView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class MyOrderActivityTest extends ShopTestBase {
	/**
	 * These are the button ids of the five tabs, and position n is also the pager page that tab
	 * shows.
	 */
	static final int[] TABS = { R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4, R.id.tab_5 };

	/** The order screen as the My tab's 我的订单 opens it (index 0), its five lists loaded. */
	static MyOrderActivity orders() {
		Intent i = new Intent(context(), MyOrderActivity.class).putExtra("index", 0);
		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, i).setup().get();
		settle();
		return a;
	}

	/** Taps tab n and gives its order list. */
	static XListView tab(MyOrderActivity a, int n) {
		a.findViewById(TABS[n]).performClick();
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so the
		// tab's fragment can be found without going through the adapter.
		View v = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + n).getView();
		// The list in tab 1 has its own id, fk_lv, while all other tabs use lv.
		return (XListView) v.findViewById(n == 1 ? R.id.fk_lv : R.id.lv);
	}

	/** Row k of a list (after the pull header), as its adapter shows it. */
	static View row(XListView lv, int k) {
		// Adapter positions count the header views first, so row 0 sits at position
		// getHeaderViewsCount().
		return lv.getAdapter().getView(k + lv.getHeaderViewsCount(), null, lv);
	}

	static List<String> numbers(XListView lv) {
		List<String> out = new ArrayList<String>();
		// Header and footer are left out of the count, and a list with no adapter yet counts as
		// empty.
		int n = lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
		for (int k = 0; k < n; k++) {
			// The prefix is removed so each entry can be compared directly with order_sn values.
			out.add(((TextView) row(lv, k).findViewById(R.id.tv_order_number)).getText().toString().replace("订单号:", ""));
		}
		return out;
	}

	static String sn(String orderId) {
		return ShopServer.db().find("order", "order_id", orderId).getString("order_sn");
	}

	static String state(String orderId) {
		return ShopServer.db().find("order", "order_id", orderId).getString("order_state");
	}

	/** Loads the next page of lv and waits until it shows n orders. */
	static XListView more(final XListView lv, final int n) throws Exception {
		// The last adapter position is the footer, and tapping it asks for the next page. The wait
		// ends when the list holds exactly n orders.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		waitUntil("next page", () -> numbers(lv).size() == n);
		return lv;
	}

	/** Whether func's waiting cover still lies over the screen. */
	static boolean waiting(Activity a) {
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View v = content.getChildAt(i);
			// The waiting cover is found by its func_relativelayout id among the content view's
			// direct children, and it counts only while visible.
			if (v.getId() == R.id.func_relativelayout && v.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	static AlertDialog confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return d;
	}

	@Test
	public void myOrdersInFiveTabsWithPaging() throws Exception {
		logIn("zhangsan");
		// five older cancelled orders, so that "all" has 13: two pages
		for (int k = 1; k <= 5; k++) {
			JSONObject o = (JSONObject) ShopServer.db().find("order", "order_id", "6").clone();
			o.put("order_id", "6" + k);
			o.put("order_sn", "20250000000000" + k);
			o.put("add_time", String.valueOf(1700000000 - k));
			ShopServer.db().insert("order", null, o);
			JSONObject g = (JSONObject) ShopServer.db().find("order_goods", "order_id", "6").clone();
			g.put("order_id", "6" + k);
			g.put("rec_id", "6" + k);
			ShopServer.db().insert("order_goods", null, g);
		}
		Activity main = LoginActivityTest.myTab().get();
		main.findViewById(R.id.order_item_click).performClick();
		Intent i = nextStartedActivity();
		assertEquals(0, i.getIntExtra("index", -1));
		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, i).setup().get();
		settle();
		assertEquals("我的订单", ((TextView) a.findViewById(R.id.title_back_text)).getText().toString());

		final XListView all = tab(a, 0);
		List<String> page1 = numbers(all);
		// Thirteen orders give a first page of 10 and a second page of 3, with order 8, the
		// newest, first.
		assertEquals(10, page1.size());
		assertEquals(sn("8"), page1.get(0));
		View footer = all.getAdapter().getView(all.getAdapter().getCount() - 1, null, all);
		footer.performClick();
		waitUntil("page 2", () -> numbers(all).size() == 13);
		assertEquals("202500000000005", numbers(all).get(12));

		// These are the expected order ids for tabs 1 to 4, newest first. The clones appear only
		// under tab 0.
		String[][] byState = { { "7" }, { "5" }, { "4", "3" }, { "2", "1" } };
		for (int n = 1; n <= 4; n++) {
			List<String> want = new ArrayList<String>();
			for (String id : byState[n - 1]) {
				want.add(sn(id));
			}
			assertEquals(want, numbers(tab(a, n)));
			// Tapping a tab button also moves the pager to that page.
			assertEquals(n, ((android.support.v4.view.ViewPager) a.findViewById(R.id.vPager)).getCurrentItem());
		}

		// a row opens its goods
		row(tab(a, 1), 0).findViewById(R.id.rl).performClick();
		Intent goods = nextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("126", goods.getStringExtra("goods_id"));

		// after a deposit payment checkout opens the screen on 待发货 (index 2)
		MyOrderActivity paid = Robolectric.buildActivity(MyOrderActivity.class,
				new Intent(context(), MyOrderActivity.class).putExtra("index", 2)).setup().get();
		// The index extra picks the starting page, and that tab's title takes the pressed colour.
		assertEquals(2, ((android.support.v4.view.ViewPager) paid.findViewById(R.id.vPager)).getCurrentItem());
		assertEquals(paid.getResources().getColor(R.color.tab_title_pressed_color),
				((TextView) paid.findViewById(R.id.tab_3)).getCurrentTextColor());
	}

	@Test
	public void aCancelOrAReceiptAfterPage2ReloadsPage1() throws Exception {
		logIn("zhangsan");
		// ten more unpaid (as order 7) and ten more shipped (as order 3) orders, older than the seed's
		for (int k = 10; k < 30; k++) {
			// Keys 10 to 19 clone order 7 into ids 910 to 919, and keys 20 to 29 clone order 3
			// into ids 920 to 929.
			String from = k < 20 ? "7" : "3";
			JSONObject o = (JSONObject) ShopServer.db().find("order", "order_id", from).clone();
			o.put("order_id", "9" + k);
			o.put("order_sn", "202500000000" + k);
			o.put("add_time", String.valueOf(1700000000 - k));
			ShopServer.db().insert("order", null, o);
			JSONObject g = (JSONObject) ShopServer.db().find("order_goods", "order_id", from).clone();
			g.put("order_id", "9" + k);
			g.put("rec_id", "9" + k);
			ShopServer.db().insert("order_goods", null, g);
		}
		MyOrderActivity a = orders();
		// Tab 1 holds order 7 plus ten clones, 11 in all, so page 2 adds one row. After the cancel
		// the screen reloads page 1: ten rows, without order 7.
		final XListView unpaid = more(tab(a, 1), 11);
		row(unpaid, 0).findViewById(R.id.tv_dingdan).performClick();
		confirm();
		waitUntil("待付款 page 1", () -> numbers(unpaid).size() == 10 && !numbers(unpaid).contains(sn("7")));

		// Tab 3 holds orders 4 and 3 plus ten clones, 12 in all. Row 0 is order 4, so row 1 is
		// order 3.
		final XListView shipped = more(tab(a, 3), 12);
		row(shipped, 1).findViewById(R.id.tv_qrshouhuo).performClick(); // order 3
		confirm();
		waitUntil("待收货 page 1", () -> numbers(shipped).size() == 10 && !numbers(shipped).contains(sn("3")));

		// Tab 0 shows 20 orders after two pages. Rows 0 to 7 are the seed orders, which makes row
		// 8 order 910, the newest clone.
		final XListView all = more(tab(a, 0), 20);
		row(all, 8).findViewById(R.id.tv_dingdan).performClick(); // order 910, unpaid
		confirm();
		waitUntil("全部 page 1", () -> numbers(all).size() == 10);
		// The cancel took effect on the server even though the list fell back to its first page.
		assertEquals("0", state("910"));
	}

	@Test
	public void anExpiredLoginOrNoShopEndsTheWaitWithAMessage() throws Exception {
		// logIn returns what the server's logout takes, so the stored login is no longer accepted.
		// The screen must still remove its waiting cover and show the connection toast.
		ShopServer.db().logout(logIn("zhangsan"));
		MyOrderActivity a = orders();
		assertTrue(ShadowToast.showedToast("服务器连接失败，请检查网络连接"));
		assertFalse(waiting(a));

		ShadowToast.reset();
		// The same toast and cleared cover are expected when orders() runs inside offline.
		a = offline(() -> orders());
		assertTrue(ShadowToast.showedToast("服务器连接失败，请检查网络连接"));
		assertFalse(waiting(a));
	}

	@Test
	public void cancelAPendingOrderAfterItsConfirmDialog() throws Exception {
		logIn("zhangsan");
		MyOrderActivity a = orders();
		final XListView unpaid = tab(a, 1);
		View r = row(unpaid, 0);
		assertEquals("待付款", ((TextView) r.findViewById(R.id.tv_state_desc)).getText().toString());
		r.findViewById(R.id.tv_dingdan).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否取消此订单？", String.valueOf(shadowOf(d).getMessage()));
		// The negative button leaves the order at state 10. Only the positive one sends the
		// cancel, which moves it to state 0.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals("10", state("7"));

		r.findViewById(R.id.tv_dingdan).performClick();
		confirm();
		waitUntil("order leaves the list", () -> numbers(unpaid).isEmpty());
		assertTrue(ShadowToast.showedToast("订单取消成功"));
		assertEquals("0", state("7"));
	}

	@Test
	public void payAPendingOrderShowsTheUnpaidOutcome() throws Exception {
		logIn("zhangsan");
		MyOrderActivity a = orders();
		// This taps the pay button on row 1 of tab 0. The payment ends with the cancelled message,
		// and order 7 is checked to stay at state 10.
		row(tab(a, 0), 1).findViewById(R.id.tv_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.Alipay_Pay).performClick();
		waitUntil("pay outcome", () -> "支付结果：支付已取消".equals(String.valueOf(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals("10", state("7"));
	}

	@Test
	public void confirmReceiptMovesTheOrderTo40() throws Exception {
		logIn("zhangsan");
		MyOrderActivity a = orders();
		final XListView shipped = tab(a, 3);
		// order 4 is being returned: the shop refuses
		row(shipped, 0).findViewById(R.id.tv_qrshouhuo).performClick();
		confirm();
		waitUntil("refusal", () -> ShadowToast.showedToast("订单退款退货中，不能确认收货"));
		// The refusal leaves order 4's state at 30.
		assertEquals("30", state("4"));

		row(shipped, 1).findViewById(R.id.tv_qrshouhuo).performClick();
		confirm();
		// Order 3 moves to state 40, and the reloaded tab keeps only order 4.
		waitUntil("order 3 leaves the list", () -> numbers(shipped).size() == 1);
		assertTrue(ShadowToast.showedToast("确认收货成功"));
		assertEquals("40", state("3"));
	}

	@Test
	public void trackDeliveryListsTheTraceNewestFirst() throws Exception {
		logIn("zhangsan");
		// an order with no trace yet: the shop's answer and the failure show, and nothing opens
		ShopServer.db().find("order", "order_id", "4").remove("deliver_trace");
		MyOrderActivity a = orders();
		XListView shipped = tab(a, 3);
		// Row 0 is order 4, whose trace was removed from its server row above, so both the
		// server's answer and the failure toast are awaited.
		row(shipped, 0).findViewById(R.id.tv_receive).performClick();
		waitUntil("no trace", () -> ShadowToast.showedToast("该订单暂无物流信息"));
		waitUntil("failure", () -> ShadowToast.showedToast("物流查询失败"));
		// Settling first means any late activity start would already be queued before the check
		// that none happened.
		settle();
		assertEquals(null, nextStartedActivity());

		row(shipped, 1).findViewById(R.id.tv_receive).performClick();
		settle();
		Intent i = nextStartedActivity();
		assertEquals(SearchDeliverActivity.class.getName(), i.getComponent().getClassName());
		SearchDeliverActivity d = Robolectric.buildActivity(SearchDeliverActivity.class, i).setup().get();
		XListView lv = (XListView) d.findViewById(R.id.lv);
		List<String> lines = new ArrayList<String>();
		for (int k = 0; k < 3; k++) {
			// Only the first visible text of each row is taken: the time, a newline and the trace
			// message.
			lines.add(visibleText(row(lv, k)).get(0));
		}
		assertEquals("[2026-11-22 06:15:00\n【深圳市】快件已到达 南山科技园营业点, "
				+ "2026-11-21 20:15:00\n【深圳市】快件在 深圳转运中心 完成分拣, "
				+ "2026-11-21 12:15:00\n【深圳市】顺丰速运 已收取快件]", lines.toString());
		// There are exactly three trace rows, not counting header and footer.
		assertEquals(3, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		assertEquals("顺丰速运", ((TextView) d.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void evaluateSaysSoWhenTheOrderCannotBeRead() throws Exception {
		logIn("zhangsan");
		// a row the shop cannot read: it answers HTTP 500
		ShopServer.db().table("order").add(0, null);
		Robolectric.buildActivity(GoodsEvaluateActivity.class,
				new Intent(context(), GoodsEvaluateActivity.class).putExtra("order_id", "2")).setup();
		settle();
		assertEquals("服务器连接失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void evaluateAReceivedOrderOnce() throws Exception {
		logIn("zhangsan");
		MyOrderActivity a = orders();
		XListView received = tab(a, 4);
		View r = row(received, 0);
		// The second received order shows no evaluate button.
		assertEquals(View.GONE, row(received, 1).findViewById(R.id.tv_pingjia).getVisibility());
		r.findViewById(R.id.tv_pingjia).performClick();
		Intent i = nextStartedActivity();
		assertEquals("2", i.getStringExtra("order_id"));
		final GoodsEvaluateActivity e = Robolectric.buildActivity(GoodsEvaluateActivity.class, i).setup().get();
		settle();
		List<String> shown = visibleText(e.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("米其林 浩悦 205/55R16") && shown.contains("价格：¥589.00")
				&& shown.contains("数量：1"));

		e.findViewById(R.id.evaluate_submit).performClick();
		// Submitting with no comment typed is answered by this toast, whose text carries null.
		assertEquals("评语为:null", ShadowToast.getTextOfLatestToast());
		((RatingBar) e.findViewById(R.id.ratingBar1)).setRating(4);
		// The score label follows the rating bar, so 4 stars read 4.0.
		assertEquals("4.0", ((TextView) e.findViewById(R.id.score_num)).getText().toString());
		((EditText) e.findViewById(R.id.edittext)).setText("轮胎很安静");
		e.findViewById(R.id.evaluate_submit).performClick();
		waitUntil("evaluated", () -> e.isFinishing());
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", ShopServer.db().find("order", "order_id", "2").getString("evaluation_state"));
		JSONObject ev = ShopServer.db().find("evaluate_goods", "geval_orderid", "2");
		assertEquals("4", ev.getString("geval_scores"));
		assertEquals("轮胎很安静", ev.getString("geval_content"));

		// the list is not reloaded: tapping 评价 again is refused
		r.findViewById(R.id.tv_pingjia).performClick();
		// The new evaluate screen finishes with the refusal toast, and the server keeps a single
		// evaluation for order 2.
		final GoodsEvaluateActivity again = Robolectric.buildActivity(GoodsEvaluateActivity.class, nextStartedActivity()).setup().get();
		waitUntil("refused", () -> again.isFinishing());
		assertEquals("该订单已评价", ShadowToast.getTextOfLatestToast());
		assertFalse(ShopServer.db().where("evaluate_goods", "geval_orderid", "2").size() > 1);
	}
}
