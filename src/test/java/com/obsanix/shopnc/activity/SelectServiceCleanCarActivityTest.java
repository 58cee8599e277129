/*
 * Covers the paged service list that opens for a category passed in the `gc_id` extra. Rows open
 * either the goods detail or, through their 预约 button, checkout. A second test shows that when the
 * first page fails, the next pull-up loads it again from the start.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;

import com.obsanix.shopnc.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class SelectServiceCleanCarActivityTest extends GoodsTestBase {

	@Test
	public void listsTheCategoryByPagesAndRowsGoOnToDetailOrCheckout() {
		// nothing in the app starts it; it is given gc_id by Intent
		SelectServiceCleanCarActivity a = start(SelectServiceCleanCarActivity.class, new Intent().putExtra("gc_id", "471"));
		ListView lv = (ListView) a.findViewById(R.id.gv);
		assertEquals("选择服务", text(a, R.id.title_back_text));
		// The first page holds 10 rows. The next load adds the remaining 4, for 14, and a further
		// load finds nothing and shows a toast.
		assertEquals(10, rows(lv).size());
		assertEquals(Arrays.asList("标准洗车（外洗）", "¥25.00", "深圳市南山区科技园南路16号", "预约"), rows(lv).get(0));
		loadMore(lv);
		settle();
		assertEquals(14, rows(lv).size());
		loadMore(lv);
		settle();
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
		assertEquals(14, rows(lv).size());

		// Row 12 lies on the second page, so tapping it checks that loaded rows keep their goods
		// ids.
		tapRow(lv, 12);
		assertEquals("113", assertStarted(GoodsDetailActivity.class).getStringExtra("goods_id"));

		// The position is shifted by the header count so that it matches data row 3. The row's
		// `check` button books instead of opening the detail.
		lv.getAdapter().getView(lv.getHeaderViewsCount() + 3, null, lv).findViewById(R.id.check).performClick();
		Intent book = assertStarted(VerifyPaymentActivity.class);
		assertEquals("104", book.getStringExtra("goods_id"));
		// The booking extras mark a wash service (`clean`=1) bought as `is_virtual`=1. No
		// `goods_name` is sent, so checkout has to look the goods up itself.
		assertEquals(1, book.getIntExtra("clean", 0));
		assertEquals(1, book.getIntExtra("is_virtual", 0));
		assertFalse(book.hasExtra("goods_name"));
	}

	@Test
	public void aFailedFirstPageComesWithTheNextPull() {
		// a row the shop cannot read: it answers HTTP 500 until the row goes
		ShopServer.db().table("goods").add(0, null);
		SelectServiceCleanCarActivity a = start(SelectServiceCleanCarActivity.class, new Intent().putExtra("gc_id", "471"));
		assertEquals("服务器连接失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
		ShopServer.db().table("goods").remove(0);
		ListView lv = (ListView) a.findViewById(R.id.gv);
		// A pull-up after a failed first page loads page one, not page two, so the full 10 rows
		// appear.
		pullUp(lv);
		settle();
		assertEquals(10, rows(lv).size());
	}
}
