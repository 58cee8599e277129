/*
 * Robolectric checks of three adapters, each fed rows built with row() and asked for item views
 * inside a bare ListView. CleanCarAdapter gets string maps, and its views are read for their
 * texts, the struck-through market price and the picture. The two store-detail adapters start
 * empty and show rows only after setHomeData.
 */
package com.obsanix.shopnc.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import shopserver.ShopServer;

/** The adapters that no screen uses yet, each binding its item layout. */
public class UnusedAdaptersTest extends ShopTestBase {

	/**
	 * Turns alternating key and value arguments into a map, using toString for keys, so row("a",
	 * 1) maps a to 1. An odd number of arguments throws ArrayIndexOutOfBoundsException on the last
	 * key.
	 */
	static <V> HashMap<String, V> row(V... kv) {
		HashMap<String, V> m = new HashMap<String, V>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i].toString(), kv[i + 1]);
		}
		return m;
	}

	@Test
	public void cleanCarRows() throws Exception {
		// Row 0 has no image and must show the placeholder resource; row 1 points at the server's
		// goods_wash image, which arrives later.
		String img = ShopServer.db().img("goods_wash");
		List<HashMap<String, String>> l = new ArrayList<HashMap<String, String>>();
		l.add(row("goods_name", "精致洗车", "goods_price", "25.00", "goods_marketprice", "40.00", "goods_salenum", "12",
				"goods_image", "", "goods_image_url", ""));
		l.add(row("goods_name", "打蜡", "goods_price", "80.00", "goods_marketprice", "120.00", "goods_salenum", "3",
				"goods_image", "goods_1.png", "goods_image_url", img));
		CleanCarAdapter a = new CleanCarAdapter(context(), l);
		ListView lv = new ListView(context());
		assertEquals(2, a.getCount());
		View v0 = a.getView(0, null, lv);
		assertEquals(Arrays.asList("精致洗车", "￥25.00", "￥40.00", "12单"), visibleText(v0));
		TextView market = (TextView) v0.findViewById(R.id.goods_marketprice);
		assertTrue((market.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(R.drawable.iamgetest01, shadowOf(((ImageView) v0.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		// a goods picture is loaded from goods_image_url (the server's image)
		final ImageView icon = (ImageView) a.getView(1, null, lv).findViewById(R.id.icon);
		settle();
		// Waits until the placeholder is replaced by a bitmap that was not built from that
		// resource.
		waitUntil("picture", () -> icon.getDrawable() instanceof BitmapDrawable
				&& shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.iamgetest01);
		assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
	}

	@Test
	public void storeDetailRows() {
		StoreDetailDiscountAdapter d = new StoreDetailDiscountAdapter(context());
		ListView lv = new ListView(context());
		assertEquals(0, d.getCount());
		List<HashMap<String, Object>> l = new ArrayList<HashMap<String, Object>>();
		// noon UTC, the same day in every time zone of ±11 h
		l.add(row("voucher_t_desc", (Object) "50", "voucher_t_end_date", "1500033600"));
		d.setHomeData(l);
		// voucher_t_desc 50 is shown as 50.00, and the end timestamp is shown as a local date.
		assertEquals(Arrays.asList("50.00", "有效时间至2017-07-14"), visibleText(d.getView(0, null, lv)));

		StoreDetailFuWuAdapter f = new StoreDetailFuWuAdapter(context());
		assertEquals(0, f.getCount());
		List<HashMap<String, Object>> s = new ArrayList<HashMap<String, Object>>();
		// The (Object) cast fixes V as Object, so the map fits the List<HashMap<String, Object>>
		// that setHomeData takes.
		s.add(row("goods_name", (Object) "精致洗车"));
		s.add(row("goods_name", (Object) "全车打蜡"));
		f.setHomeData(s);
		assertEquals(2, f.getCount());
		assertEquals(Arrays.asList("全车打蜡"), visibleText(f.getView(1, null, lv)));
	}
}
