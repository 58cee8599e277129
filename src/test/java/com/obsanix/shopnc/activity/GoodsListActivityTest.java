/*
 * Opens GoodsListActivity with a category id and name, the way its callers do. It checks paging by
 * ten, the retry after a failed first page, the sort and filter popups, and which screen a row tap
 * starts. Rows of the car-wash category 471 start checkout directly with the row's extras, while
 * rows of the tyre category 1077 start GoodsDetailActivity.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.obsanix.shopnc.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class GoodsListActivityTest extends GoodsTestBase {

	/** As CarMallFragment opens a category row: a Bundle with gc_id and gc_name. */
	private static GoodsListActivity open(String gcId, String gcName) {
		Bundle b = new Bundle();
		b.putString("gc_id", gcId);
		b.putString("gc_name", gcName);
		// The extras go in as one Bundle, as they do from the category row.
		return start(GoodsListActivity.class, new Intent().putExtras(b));
	}

	private static ListView list(GoodsListActivity a) {
		return (ListView) a.findViewById(R.id.gv);
	}

	@Test
	public void carWashCategoryPagesByTenAndOpensCheckout() {
		GoodsListActivity a = open("471", "洗车");
		assertEquals("洗车", text(a, R.id.title_back_text));
		assertEquals(10, rows(list(a)).size());
		assertEquals(Arrays.asList("标准洗车（外洗）", "¥25.00", "¥35.00"), rows(list(a)).get(0).subList(0, 3));
		loadMore(list(a));
		settle();
		// The second page adds 4 rows, making 14 in all.
		assertEquals(14, rows(list(a)).size());
		// the last page turned "查看更多" off
		loadMore(list(a));
		settle();
		assertEquals(14, rows(list(a)).size());

		tapRow(list(a), 0);
		assertCheckout("101", "标准洗车（外洗）", "25.00", "车身外部清洗，约20分钟");
	}

	@Test
	public void aFailedFirstPageComesWithTheNextPull() {
		// a row the shop cannot read: it answers HTTP 500 until the row goes
		ShopServer.db().table("goods").add(0, null);
		GoodsListActivity a = open("471", "洗车");
		assertEquals("服务器连接失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
		ShopServer.db().table("goods").remove(0);
		pullUp(list(a));
		settle();
		assertEquals(10, rows(list(a)).size());
	}

	@Test
	public void sortReloadsPageOneInTheChosenOrderAndPagingKeepsIt() {
		GoodsListActivity a = open("471", "洗车");
		loadMore(list(a));
		settle();
		// Sorting after page two has loaded resets the list to page one (10 rows). A later page
		// two keeps the chosen order.
		pick(a.findViewById(R.id.button02), "人气优先");
		settle();
		assertEquals("人气优先", text(a, R.id.button02));
		assertEquals(10, rows(list(a)).size());
		// Column 1 of each row is the price, so these are the first three prices in 人气优先 order.
		assertEquals(Arrays.asList("¥30.00", "¥25.00", "¥28.00"), names(list(a), 1).subList(0, 3));
		loadMore(list(a));
		settle();
		assertEquals(Arrays.asList("¥40.00", "¥18.00", "¥42.00", "¥38.00"), names(list(a), 1).subList(10, 14));

		// A pull to refresh reloads page one, still in 人气优先 order, so the first price is again
		// ¥30.00.
		pullToRefresh(list(a));
		settle();
		assertEquals(10, rows(list(a)).size());
		assertEquals("¥30.00", names(list(a), 1).get(0));
	}

	@Test
	public void filterComesFromClassifyAndAGoodsRowOpensItsDetail() {
		// as the home screen's tyre tile opens it
		GoodsListActivity a = start(GoodsListActivity.class, new Intent().putExtra("gc_name", "轮胎").putExtra("gc_id", "1077"));
		assertEquals(4, rows(list(a)).size());
		a.findViewById(R.id.button03).performClick();
		settle();
		assertEquals(Arrays.asList("默认", "夏季轮胎", "雪地轮胎"), popupItems());
		pick(a.findViewById(R.id.button03), "雪地轮胎");
		settle();
		// Only one tyre matches the snow filter, so the list shrinks from 4 rows to 1.
		assertEquals(Arrays.asList("固特异 雪地轮胎 205/55R16"), names(list(a), 0));

		tapRow(list(a), 0);
		Intent detail = assertStarted(GoodsDetailActivity.class);
		assertEquals("128", detail.getStringExtra("goods_id"));
		// A goods row starts the detail without a card extra, unlike the checkout path.
		assertFalse(detail.hasExtra("card"));

		// the city popup only changes its label
		pick(a.findViewById(R.id.button01), "北京");
		settle();
		assertEquals("北京", text(a, R.id.button01));
		// The snow filter still holds after the city pick, leaving one row.
		assertEquals(1, rows(list(a)).size());
	}
}
