/*
 * Tests the car-wash list. It loads in pages of 10 with a second page on load-more, and a row
 * opens checkout. A store without a latitude shows no distance, even in a reused row. A failed
 * page is loaded again on the next try. A new sort reloads from page one, and pull-to-refresh and
 * the city popup keep the sort.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obsanix.shopnc.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class CleanCarActivityTest extends GoodsTestBase {

	private static ListView list(CleanCarActivity a) {
		return (ListView) a.findViewById(R.id.clean_xlistview);
	}

	@Test
	public void listsCarWashesByPagesAndARowOpensCheckout() {
		// as the home grid's first item opens it: no extras
		CleanCarActivity a = start(CleanCarActivity.class, new Intent());
		assertEquals("洗车", text(a, R.id.title_back_text));
		assertEquals(10, rows(list(a)).size());
		// A row's first four texts are the name, the description and two prices.
		assertEquals(Arrays.asList("标准洗车（外洗）", "车身外部清洗，约20分钟", "¥25.00", "¥35.00"), rows(list(a)).get(0).subList(0, 4));
		assertTrue(rows(list(a)).get(0).contains("车邦南山旗舰店"));
		loadMore(list(a));
		settle();
		// 10 rows from page one plus 4 from page two gives 14.
		assertEquals(14, rows(list(a)).size());

		tapRow(list(a), 1);
		assertCheckout("102", "精致洗车（精洗）", "45.00", "外洗加内饰吸尘、轮毂清洁");
	}

	@Test
	public void aRecycledRowOfAStoreWithoutLatitudeShowsNoDistance() {
		ShopServer.db().find("store", "store_id", "2").put("live_store_lat", "");
		CleanCarActivity a = start(CleanCarActivity.class, new Intent());
		ListView l = list(a);
		int h = l.getHeaderViewsCount();
		// The header count is added because the list's adapter puts its headers before the data
		// rows.
		View row = l.getAdapter().getView(h, null, l); // store 1
		assertTrue(distance(row).endsWith("km"));
		// Passing the first row as convertView reuses a view that was showing a distance. The
		// blank result shows that the adapter clears the field rather than keeping the old value.
		assertEquals("", distance(l.getAdapter().getView(h + 2, row, l))); // store 2
	}

	static String distance(View row) {
		return ((TextView) row.findViewById(R.id.carmaintain_shopdistance)).getText().toString();
	}

	@Test
	public void aFailedPageComesWithTheNextLoad() {
		CleanCarActivity a = start(CleanCarActivity.class, new Intent());
		// a row the shop cannot read: it answers HTTP 500 until the row goes
		ShopServer.db().table("goods").add(0, null);
		loadMore(list(a));
		settle();
		assertEquals("服务器连接失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
		ShopServer.db().table("goods").remove(0);
		// the footer takes taps again once its wait for a reply is over
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		loadMore(list(a));
		settle();
		assertEquals(14, rows(list(a)).size());
	}

	@Test
	public void aNewSortStartsAgainFromPageOneAndPagingKeepsIt() {
		CleanCarActivity a = start(CleanCarActivity.class, new Intent());
		loadMore(list(a));
		settle();
		pick(a.findViewById(R.id.button02), "人气优先");
		settle();
		assertEquals("人气优先", text(a, R.id.button02));
		assertEquals(10, rows(list(a)).size());
		// Column 2 is the price. Under popularity, page one begins 30, 25, 28.
		assertEquals(Arrays.asList("¥30.00", "¥25.00", "¥28.00"), names(list(a), 2).subList(0, 3));
		loadMore(list(a));
		settle();
		assertEquals(Arrays.asList("¥40.00", "¥18.00", "¥42.00", "¥38.00"), names(list(a), 2).subList(10, 14));

		// Refreshing goes back to a single page of 10 rows and keeps the popularity order.
		pullToRefresh(list(a));
		settle();
		assertEquals(10, rows(list(a)).size());
		assertEquals("¥30.00", names(list(a), 2).get(0));

		// the city popup only changes its label
		pick(a.findViewById(R.id.button01), "广州");
		settle();
		assertEquals("广州", text(a, R.id.button01));
		assertEquals(10, rows(list(a)).size());
	}
}
