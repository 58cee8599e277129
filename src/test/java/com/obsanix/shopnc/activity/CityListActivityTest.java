/*
 * Checks the city picker. Cities appear in A–Z letter sections, with the open cities in a grid
 * above them. Touching the side letter bar shows that letter and scrolls the list to its section.
 * The second test puts an error-only server on the shop server's port, opens the screen once, then
 * restores the real server. A second visit must then load the full list, so the error reply was
 * not kept.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.obsanix.shopnc.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import shopserver.ShopServer;

public class CityListActivityTest extends GoodsTestBase {

	@Test
	public void citiesAreListedAToZWithTheOpenOnesOnTopAndTheLetterBarJumps() {
		// as the home screen's title opens it
		CityListActivity a = start(CityListActivity.class, new Intent());
		ListView lv = (ListView) a.findViewById(R.id.pinned_listview);
		List<String> cities = new ArrayList<String>();
		List<String> letters = new ArrayList<String>();
		for (List<String> row : rows(lv)) {
			// Each row's last text is the city name. A row with two texts also carries a letter
			// and starts that letter's section.
			cities.add(row.get(row.size() - 1));
			if (row.size() == 2) {
				letters.add(row.get(0));
			}
		}
		// 长沙 is left out: its place depends on the reading CharacterParser gives 长 (see the report)
		cities.remove("长沙");
		assertEquals(Arrays.asList("北京", "成都", "东莞", "佛山", "广州", "杭州", "宁波", "南京", "上海", "深圳", "苏州", "武汉",
				"湘潭", "珠海", "株洲"), cities);
		assertEquals(Arrays.asList("B", "C", "D", "F", "G", "H", "N", "S", "W", "X", "Z"), letters);

		GridView open = (GridView) a.findViewById(R.id.gridview_city);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < open.getAdapter().getCount(); i++) {
			names.addAll(visibleText(open.getAdapter().getView(i, null, open)));
		}
		assertEquals(Arrays.asList("北京", "上海", "深圳", "广州", "长沙"), names);

		// a finger on "H" of the letter bar (A..Z then #)
		View bar = a.findViewById(R.id.sidrbar);
		long t = SystemClock.uptimeMillis();
		// The bar has 27 slots, A..Z then #. A y of 7.5/27 of its height is the middle of slot 7,
		// which is H.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 7.5f / 27, 0));
		assertEquals("H", text(a, R.id.dialog));
		assertEquals(View.VISIBLE, a.findViewById(R.id.dialog).getVisibility());
		// Idling lets the scroll run, after which the first visible row is 杭州, the first city
		// under H.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("杭州", visibleText(lv.getChildAt(0)).get(1));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, bar.getHeight() * 7.5f / 27, 0));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.dialog).getVisibility());
	}

	@Test
	public void anErrorReplyIsNotKeptForTheNextVisit() throws Exception {
		// the shop's address answers every request with an error until it is back
		String base = ShopServer.base();
		// The port is taken from the end of the base URL, so the error server listens where the
		// app sends its requests.
		int port = Integer.parseInt(base.substring(base.lastIndexOf(':') + 1));
		ShopServer.stop();
		HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		down.createContext("/", ex -> {
			// The HTTP status is 200; the error is only in the JSON's code 400 and its message.
			byte[] b = "{\"code\":400,\"datas\":{\"error\":\"系统维护中\"}}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		down.start();
		try {
			start(CityListActivity.class, new Intent());
		} finally {
			down.stop(0);
			ShopServer.start(port);
		}
		CityListActivity a = start(CityListActivity.class, new Intent());
		// 16 rows are the 15 cities checked above plus 长沙.
		assertEquals(16, rows((ListView) a.findViewById(R.id.pinned_listview)).size());
	}
}
