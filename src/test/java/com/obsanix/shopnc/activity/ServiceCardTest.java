/*
 * Exercises the two service-card screens. One lists cards for sale, whose rows open the goods
 * detail flagged as a card. The other lists the member's cards, where each service line either
 * books through checkout or reports that it is used up. The member-card tests add rows to
 * `service_card_member` before opening the screen, because the list is loaded once on start. The
 * data then changes only through load-more or refresh.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The service cards for sale (home grid 3) and my service cards (My tab) with their uses. */
public class ServiceCardTest extends GoodsTestBase {

	@Test
	public void cardsForSaleOpenTheirGoods() throws Exception {
		// Reaches the card list through home grid item 3 on tab `tab_rb_a`, the same route a user
		// takes.
		PreferentialCardActivity a = InsuranceTest.start(PreferentialCardActivity.class,
				InsuranceTest.gridTap(R.id.tab_rb_a, R.id.mygridview, 3));
		settle();
		ListView lv = (ListView) a.findViewById(R.id.preferential_xlistview);
		List<List<String>> rows = rows(lv);
		assertEquals("[洗车年卡, 养护季卡]", names(lv, 0).toString());
		assertEquals("[洗车年卡, ¥398.00, 车邦南山旗舰店, 服务价值:1500.00, 有效期：12个月, 标准洗车（外洗）:20次, 精致洗车（精洗）:2次, "
				+ "全车打蜡:1次, 全车内饰除尘清洁:1次, 小保养套餐（机油+机滤）:1次。, 深圳市南山区科技园南路16号]", rows.get(0).toString());
		tapRow(lv, 1);
		Intent detail = nextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Opens goods 202 with `card`=1, so the detail screen handles it as a card purchase.
		assertEquals("202", detail.getStringExtra("goods_id"));
		assertEquals(1, detail.getIntExtra("card", 0));
	}

	@Test
	public void myCardsBookAServiceUntilUsedUp() throws Exception {
		MyServiceCardActivity a = CouponTest.fromMyTab(R.id.my_card, MyServiceCardActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.servicecard_xlistview);
		assertEquals("[我的服务卡]", visibleText(a.findViewById(R.id.title_back_text)).toString());
		assertEquals("[洗车年卡, 有效期:12个月, 标准洗车（外洗）, 预约(17次), 精致洗车（精洗）, 预约(0次), 全车打蜡, 预约(1次), "
				+ "全车内饰除尘清洁, 预约(1次), 小保养套餐（机油+机滤）, 预约(1次)]", rows(lv).get(0).toString());
		// Builds adapter position 1 once and clicks its service lines in turn. Each click starts,
		// at most, one activity, which `nextStartedActivity` then consumes.
		android.view.View row = lv.getAdapter().getView(1, null, lv);

		// The first service has 17 uses left. It books goods 101 as `is_virtual`=3 with `clean`=1,
		// while the third service (全车打蜡) books 118 with no `clean` extra.
		row.findViewById(R.id.lin_1).performClick();
		Intent use = nextStartedActivity();
		assertEquals(VerifyPaymentActivity.class.getName(), use.getComponent().getClassName());
		assertEquals("101", use.getStringExtra("goods_id"));
		assertEquals(3, use.getIntExtra("is_virtual", 0));
		assertEquals(1, use.getIntExtra("clean", 0));
		row.findViewById(R.id.lin_3).performClick();
		use = nextStartedActivity();
		assertEquals("118", use.getStringExtra("goods_id"));
		assertEquals(3, use.getIntExtra("is_virtual", 0));
		assertFalse(use.hasExtra("clean"));

		// The second service shows 预约(0次). Tapping it only shows a toast and starts nothing.
		row.findViewById(R.id.lin_2).performClick();
		assertEquals("该服务已经用完啦！...", ShadowToast.getTextOfLatestToast());
		assertNull(nextStartedActivity());
	}

	@Test
	public void aFailedFirstLoadUncoversTheScreenAndComesWithTheNextPull() throws Exception {
		// a row the shop cannot read: it answers HTTP 500 until the row goes
		ShopServer.db().table("service_card_member").add(0, null);
		MyServiceCardActivity a = CouponTest.fromMyTab(R.id.my_card, MyServiceCardActivity.class);
		assertEquals("服务器连接失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
		// After the failure, `func_relativelayout` is hidden anyway, so the user is not left
		// behind a loading cover.
		assertEquals(View.GONE, a.findViewById(R.id.func_relativelayout).getVisibility());
		ShopServer.db().table("service_card_member").remove(0);
		ListView lv = (ListView) a.findViewById(R.id.servicecard_xlistview);
		pullUp(lv);
		settle();
		assertEquals("[洗车年卡]", names(lv, 0).toString());
	}

	@Test
	public void myCardsComeTenAPageAndRefreshFromTheFirst() throws Exception {
		// Adds ten copies of card 1 with the id removed, so that `insert` assigns new ids.
		// Together with the seeded card, that makes 11 rows.
		for (int i = 1; i <= 10; i++) {
			JSONObject c = (JSONObject) ShopServer.db().find("service_card_member", "service_card_apply_id", "1").clone();
			c.remove("service_card_apply_id");
			c.put("service_card_name", "卡" + i);
			ShopServer.db().insert("service_card_member", "service_card_apply_id", c);
		}
		MyServiceCardActivity a = CouponTest.fromMyTab(R.id.my_card, MyServiceCardActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.servicecard_xlistview);
		assertEquals(10, rows(lv).size());
		// The newest card, 卡10, comes first, so the list is ordered newest first. Only 10 fit on a
		// page, so "more" is offered.
		assertEquals("卡10", names(lv, 0).get(0));
		assertTrue(CouponTest.moreShown(lv));
		loadMore(lv);
		settle();
		// The 11th row, the original card, arrives with the second page. Because that page is
		// short, "more" is hidden.
		assertEquals("洗车年卡", names(lv, 0).get(10));
		assertEquals(11, rows(lv).size());
		assertFalse(CouponTest.moreShown(lv));

		// Refresh starts again from page one, giving 10 rows and showing "more" again.
		pullToRefresh(lv);
		settle();
		assertEquals(10, rows(lv).size());
		assertEquals("卡10", names(lv, 0).get(0));
		assertTrue(CouponTest.moreShown(lv));
	}
}
