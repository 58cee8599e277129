/*
 * Checks the store detail screen opened from a store id in a `Bundle`. It shows the store's header
 * fields and offers one foldable section per service the store's goods cover. It also covers the
 * map link, customer service and the error paths. A section's list loads on its first tap, and
 * later taps only toggle its visibility.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class ServiceStoreDetailActivityTest extends GoodsTestBase {

	/** As a nearby-store row of the home screen opens it: a Bundle with store_id. */
	private static ServiceStoreDetailActivity open(String storeId) {
		Bundle b = new Bundle();
		b.putString("store_id", storeId);
		// Uses `putExtras` rather than `putExtra`, so the activity must read `store_id` from the
		// extras bundle.
		return start(ServiceStoreDetailActivity.class, new Intent().putExtras(b));
	}

	@Test
	public void showsTheStoreAndListsEachServicesGoods() {
		ServiceStoreDetailActivity a = open("1");
		// The loading cover is gone once the store has loaded.
		assertEquals(View.GONE, a.findViewById(R.id.func_relativelayout).getVisibility());
		assertEquals("车邦南山旗舰店", text(a, R.id.tv_store_name));
		assertEquals("4.9分", text(a, R.id.store_start));
		assertEquals("已售2260 单", text(a, R.id.tv_ordernumber));
		assertEquals("深圳市南山区科技园南路16号", text(a, R.id.tv_live_store_address));
		assertEquals("0755-88880001", text(a, R.id.tv_live_store_tel));
		assertEquals(Arrays.asList("洗车", "美容", "保养"),
				Arrays.asList(text(a, R.id.tv_xiche), text(a, R.id.tv_meirong), text(a, R.id.tv_baoyang)));

		ListView wash = (ListView) a.findViewById(R.id.xiche_listview);
		// The first tap on a section loads its goods, so `settle()` is needed before rows are
		// read.
		a.findViewById(R.id.cleancar).performClick();
		settle();
		assertEquals(Arrays.asList(Arrays.asList("标准洗车（外洗）", "¥25.00", "深圳市南山区科技园南路16号"),
				Arrays.asList("精致洗车（精洗）", "¥45.00", "深圳市南山区科技园南路16号")), rows(wash));
		tapRow(wash, 1);
		assertEquals("102", assertStarted(GoodsDetailActivity.class).getStringExtra("goods_id"));
		// later taps fold the list away and back
		a.findViewById(R.id.cleancar).performClick();
		assertEquals(View.GONE, wash.getVisibility());
		a.findViewById(R.id.cleancar).performClick();
		assertEquals(View.VISIBLE, wash.getVisibility());

		a.findViewById(R.id.maintaincar).performClick();
		settle();
		assertEquals(Arrays.asList("小保养套餐（机油+机滤）"), names((ListView) a.findViewById(R.id.baoyang_listview), 0));

		a.findViewById(R.id.rl_adress).performClick();
		Intent map = assertStarted(BaiduMapActivity.class);
		// The map is opened with `action` "md" and the store's name and coordinates, each compared
		// to within 1e-9.
		assertEquals("md", map.getStringExtra("action"));
		assertEquals("车邦南山旗舰店", map.getStringExtra("store_name"));
		assertEquals(22.5333, map.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(113.9304, map.getDoubleExtra("lng", 0), 1e-9);

		// customer service goes to the chat stand-in, which has no chat screen to open here
		a.findViewById(R.id.store_Customer_ser).performClick();
		// No activity may start, which is how the test confirms customer service stays inside this
		// screen.
		assertNull(nextStartedActivity());
	}

	@Test
	public void aServiceTheStoreLacksIsHidden() {
		// Store 3 has wash and beauty goods but no maintenance goods, so only `maintaincar` is
		// hidden.
		ServiceStoreDetailActivity a = open("3");
		assertEquals(View.VISIBLE, a.findViewById(R.id.cleancar).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.cosmetology).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.maintaincar).getVisibility());
	}

	@Test
	public void anUnknownStoreSaysSo() {
		ServiceStoreDetailActivity a = open("999");
		assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.func_relativelayout).getVisibility());
	}

	@Test
	public void aStoreWithoutCoordinatesOrServicesShowsAndAFailedLoadSaysSo() {
		// Clones store 3 without `live_store_lat` and saves it as store 99. Because no goods
		// belong to 99, every service section stays hidden.
		JSONObject s = (JSONObject) ShopServer.db().find("store", "store_id", "3").clone();
		s.remove("live_store_lat");
		// a store with no goods, so no services
		ShopServer.db().table("store").add(s.fluentPut("store_id", "99"));
		ServiceStoreDetailActivity a = open("99");
		assertEquals(View.GONE, a.findViewById(R.id.func_relativelayout).getVisibility());
		assertEquals("车邦罗湖店", text(a, R.id.tv_store_name));
		assertEquals(View.GONE, a.findViewById(R.id.cleancar).getVisibility());
		a.findViewById(R.id.rl_adress).performClick();
		// With no latitude, tapping the address shows a waiting toast and the map is not opened.
		assertEquals("坐标加载中...", ShadowToast.getTextOfLatestToast());
		assertNull(nextStartedActivity());

		// a row the shop cannot read: it answers HTTP 500
		ShopServer.db().table("store").add(0, null);
		a = open("1");
		assertEquals("服务器连接失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.func_relativelayout).getVisibility());
	}
}
