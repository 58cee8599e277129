/*
 * Drives the coupon screens through the app's own UI against the in-process ShopServer database.
 * fromMyTab and voucherCentre open the screens the way a user reaches them, and rows, titles and
 * moreShown read what the lists show. Tests seed or break voucher_member rows before opening a
 * screen, because the screen loads on start. They then check the shown texts, the tab cursor's
 * slide, paging by ten, and how exchanges change member points and owned vouchers.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** My coupons (three tabs, paging) and the voucher centre (list, paging, exchange for points). */
public class CouponTest extends GoodsTestBase {

	/** zhangsan logged in, the My tab shown and one of its entries tapped: the screen it opens. */
	static <T extends Activity> T fromMyTab(int entry, Class<T> cls) {
		// The login comes first so the entry opens the screen, not the login prompt that
		// myCouponsNeedALogIn expects.
		logIn("zhangsan");
		LoginActivityTest.myTab().get().findViewById(entry).performClick();
		return CarTestBase.follow(cls);
	}

	static List<String> titles(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (List<String> row : rows(lv)) {
			// Column 1 of each row's shown texts is the voucher title and column 0 is the store,
			// as the first row checked in myCouponsInThreeTabs shows.
			out.add(row.get(1));
		}
		return out;
	}

	/** Whether the list's footer offers "查看更多" (another page). */
	static boolean moreShown(ListView lv) {
		// The footer is taken to be the adapter's last item. It is built fresh with a null
		// convertView and its texts are searched, so the adapter must hold at least that footer.
		return visibleText(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).contains("查看更多");
	}

	/** Where the tab cursor's slide ends, in px from its start. */
	static float cursorAt(View cursor) {
		Animation a = cursor.getAnimation();
		// Pinning the start time to 0 and asking for the transformation at the duration gives the
		// animation's end state whatever the current clock reads.
		a.setStartTime(0);
		Transformation t = new Transformation();
		a.getTransformation(a.getDuration(), t);
		float[] v = new float[9];
		t.getMatrix().getValues(v);
		// MTRANS_X is the horizontal translation of the 3x3 matrix. For example, a 1080 px wide
		// screen puts the cursor near 360 for tab 2 and 720 for tab 3.
		return v[Matrix.MTRANS_X];
	}

	@Test
	public void myCouponsInThreeTabs() throws Exception {
		DiscountCouponActivity a = fromMyTab(R.id.discount_coupon, DiscountCouponActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.discount_list);
		// The first four texts in the content view are the title followed by the three tab labels.
		assertEquals("[我的优惠券, 未使用, 已使用, 已过期]", visibleText(a.findViewById(android.R.id.content)).subList(0, 4).toString());
		List<String> first = rows(lv).get(0);
		assertEquals("[车邦南山旗舰店, 5元洗车代金券, 满20元减5元]", first.subList(0, 3).toString());
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		// Both ends of the validity line are formatted with the same pattern in the default time
		// zone, so the expectation follows the machine's zone and is joined with " ~ ".
		assertEquals(f.format(1735660800000L) + " ~ " + f.format(1924963140000L), first.get(3));
		assertEquals("[¥, 5.00]", first.subList(4, 6).toString());
		assertEquals("[5元洗车代金券, 50元轮胎代金券]", titles(lv).toString());
		View cursor = a.findViewById(R.id.unused);
		// One third of the screen width is one tab's span. The cursor's end translation is
		// compared with 0, 1 and 2 of these spans, with a few pixels of slack for rounding.
		int third = a.getResources().getDisplayMetrics().widthPixels / 3;

		a.findViewById(R.id.tab_2).performClick();
		settle();
		assertEquals("[30元保养代金券]", titles(lv).toString());
		assertEquals(third, cursorAt(cursor), 2);
		a.findViewById(R.id.tab_3).performClick();
		settle();
		assertEquals("[5元代金券（已结束）]", titles(lv).toString());
		assertEquals(2 * third, cursorAt(cursor), 4);
		// Only the selected tab takes the pressed colour. Checking that tab_1 differs shows the
		// colour moved away from it.
		int pressed = a.getResources().getColor(R.color.tab_title_pressed_color);
		assertEquals(pressed, ((TextView) a.findViewById(R.id.tab_3)).getCurrentTextColor());
		assertFalse(pressed == ((TextView) a.findViewById(R.id.tab_1)).getCurrentTextColor());
		a.findViewById(R.id.tab_1).performClick();
		settle();
		assertEquals(2, rows(lv).size());
		assertEquals(0, cursorAt(cursor), 2);
	}

	@Test
	public void myCouponsComeTenAPage() throws Exception {
		for (int i = 1; i <= 11; i++) {
			// Each copy clones voucher 2's row, drops voucher_id so insert gives it a new id, and
			// gets its own title. The 11 copies plus the two vouchers the tab already shows make
			// 13 rows over two pages.
			JSONObject v = (JSONObject) ShopServer.db().find("voucher_member", "voucher_id", "2").clone();
			v.remove("voucher_id");
			v.put("voucher_title", "券" + i);
			ShopServer.db().insert("voucher_member", "voucher_id", v);
		}
		DiscountCouponActivity a = fromMyTab(R.id.discount_coupon, DiscountCouponActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.discount_list);
		assertEquals(10, rows(lv).size());
		// 券11, the last inserted, heads page one, and an original voucher is the last row of page
		// two.
		assertEquals("券11", titles(lv).get(0));
		assertTrue(moreShown(lv));
		loadMore(lv);
		settle();
		assertEquals(13, rows(lv).size());
		assertEquals("50元轮胎代金券", titles(lv).get(12));
		assertFalse(moreShown(lv));
	}

	@Test
	public void aFailedFirstPageComesWithTheNextPull() throws Exception {
		// a row the shop cannot read: it answers HTTP 500 until the row goes
		ShopServer.db().table("voucher_member").add(0, null);
		DiscountCouponActivity a = fromMyTab(R.id.discount_coupon, DiscountCouponActivity.class);
		assertEquals("服务器连接失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
		// The bad row is removed only after the failure toast. The pull-up retry can then succeed,
		// which shows that the failed first load can be retried in place.
		ShopServer.db().table("voucher_member").remove(0);
		ListView lv = (ListView) a.findViewById(R.id.discount_list);
		// pullUp is used because it works with no rows, which is the state a failed first load
		// leaves.
		pullUp(lv);
		settle();
		assertEquals("[5元洗车代金券, 50元轮胎代金券]", titles(lv).toString());
	}

	@Test
	public void myCouponsNeedALogIn() throws Exception {
		// There is no logIn here, so the tap is refused with a toast and LoginActivity is started
		// instead.
		LoginActivityTest.myTab().get().findViewById(R.id.discount_coupon).performClick();
		assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	/** The voucher centre as the home tab's bottom-right tile opens it. */
	static VoucherActivity voucherCentre() {
		MainActivity main = CarTestBase.mainOnTab(R.id.tab_rb_a);
		// Drains the Intents started while the main screen opened, so the next started Intent is
		// the tile's.
		while (nextStartedActivity() != null) {
		}
		main.findViewById(R.id.privilege_right_bottom).performClick();
		return CarTestBase.follow(VoucherActivity.class);
	}

	/** Taps the exchange button of the voucher of that title; waits for the server's answer. */
	static void exchange(ListView lv, String title) throws Exception {
		// Only data rows are walked, skipping header and footer views. A voucher row's first shown
		// text is its title.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (visibleText(row).get(0).equals(title)) {
				// Toasts are reset first, so the wait below can tell this exchange's answer apart
				// from any earlier toast.
				ShadowToast.reset();
				row.findViewById(R.id.check).performClick();
				waitUntil("answer", () -> ShadowToast.getTextOfLatestToast() != null);
				return;
			}
		}
		throw new AssertionError("no voucher " + title);
	}

	@Test
	public void voucherCentreListsAndExchanges() throws Exception {
		logIn("zhangsan");
		VoucherActivity a = voucherCentre();
		ListView lv = (ListView) a.findViewById(R.id.lv_voucher);
		assertEquals("[优惠券]", visibleText(a.findViewById(R.id.title_back_text)).toString());
		assertEquals(10, rows(lv).size());
		assertTrue(moreShown(lv));
		// A voucher row reads title, value and threshold, condition, store, expiry, then the
		// points price.
		assertEquals("[10元代金券, ¥10.00  满100.00元可用, 满100元减10元, 车邦福田中心店, 有效时间至2030-12-31, 10积分兑换]",
				rows(lv).get(2).toString());
		loadMore(lv);
		settle();
		assertEquals("[50元保养代金券, 20元代金券, 10元洗车代金券]", names(lv, 0).subList(9, 12).toString());
		assertFalse(moreShown(lv));

		exchange(lv, "10元代金券");
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		// The second, refused exchange must leave this 110 untouched.
		assertEquals("110", ShopServer.db().member("1").getString("member_points"));
		exchange(lv, "10元代金券");
		assertEquals("该代金券每人限兑1张，您已兑换过", ShadowToast.getTextOfLatestToast());
		assertEquals("110", ShopServer.db().member("1").getString("member_points"));

		// A fresh DiscountCouponActivity reads the member's vouchers again, and the one just
		// exchanged is listed first.
		DiscountCouponActivity mine = org.robolectric.Robolectric.buildActivity(DiscountCouponActivity.class, new Intent()).setup().get();
		settle();
		assertEquals("[10元代金券, 5元洗车代金券, 50元轮胎代金券]", titles((ListView) mine.findViewById(R.id.discount_list)).toString());
	}

	@Test
	public void exchangeRefusals() throws Exception {
		// not logged in: the centre opens, the exchange is refused
		exchange((ListView) voucherCentre().findViewById(R.id.lv_voucher), "5元洗车代金券");
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		// Five voucher_member rows is the count these tests start from, so an unchanged size means
		// no voucher was granted.
		assertEquals(5, ShopServer.db().table("voucher_member").size());
		// points short
		logIn("zhangsan");
		// Points are set to 40 so the chosen voucher costs more than the member holds.
		ShopServer.db().member("1").put("member_points", "40");
		exchange((ListView) voucherCentre().findViewById(R.id.lv_voucher), "100元镀晶代金券");
		assertEquals("您的积分不足", ShadowToast.getTextOfLatestToast());
		assertEquals("40", ShopServer.db().member("1").getString("member_points"));
		assertEquals(5, ShopServer.db().table("voucher_member").size());
	}
}
