/*
 * Tests the map screen in the three modes chosen by the "action" extra: one store ("md") shown
 * with the phone's position, nearby filling stations ("gas"), and the shops held in
 * HomeFragment.shopList ("shops"). openMap must set or clear shop.location before the first
 * context() call of a test, because the application is only created then. Markers are read back
 * from the map's overlays and tapped with performMarkerClick, to check the toast or dialog that
 * each mode shows.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.fragment.HomeFragment;
import com.obsanix.shopnc.model.Shop;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The application is made lazily, after the test has set shop.location, so that the phone's fix
 * that the application takes at its start is the one each test chooses.
 */
@LazyApplication(LazyLoad.ON)
public class BaiduMapActivityTest extends GoodsTestBase {

	/** The app starts where the phone is ("lat,lng,city", or null for no fix), then the map opens. */
	private static BaiduMap openMap(String location, Bundle extras) {
		// A null location clears the property, so the application starts with no position at all.
		if (location == null) {
			System.clearProperty("shop.location");
		} else {
			System.setProperty("shop.location", location);
		}
		// context() creates the lazy application, which reads the property. settle lets its
		// start-up work finish before the map screen is built.
		context();
		settle();
		BaiduMapActivity a = start(BaiduMapActivity.class, new Intent().putExtras(extras));
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}

	private static Bundle action(String action) {
		Bundle b = new Bundle();
		b.putString("action", action);
		return b;
	}

	/** As ServiceStoreDetailActivity's address row sends it. */
	private static Bundle store() {
		Bundle b = action("md");
		b.putString("store_name", "车邦南山旗舰店");
		b.putDouble("lat", 22.5333);
		b.putDouble("lng", 113.9304);
		return b;
	}

	@Test
	public void storeModeCentresOnThePhoneAndMarksTheStore() {
		// The location data and camera target come from the phone's position in LOCATION (22.5431,
		// 114.0579). The single overlay sits at the store's lat/lng taken from the extras.
		BaiduMap map = openMap(LOCATION, store());
		assertTrue(map.isMyLocationEnabled());
		assertEquals(22.5431, map.getLocationData().latitude, 1e-9);
		assertEquals(114.0579, map.getMapStatusUpdate().getTarget().longitude, 1e-9);
		assertEquals(1, map.getOverlays().size());
		Marker store = (Marker) map.getOverlays().get(0);
		assertEquals(22.5333, store.getPosition().latitude, 1e-9);
		assertEquals(113.9304, store.getPosition().longitude, 1e-9);
		map.performMarkerClick(store);
		assertEquals("车邦南山旗舰店", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gasModeMarksTheFillingStationsNearbyAndATapNamesOne() {
		BaiduMap map = openMap("30.2741,120.1551,杭州市", action("gas"));
		// the six within 10 km, nearest first
		assertEquals(6, map.getOverlays().size());
		map.performMarkerClick((Marker) map.getOverlays().get(0));
		settle();
		assertEquals("中国石化加油站(延安路站): 杭州市上城区延安路102号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gasModeWithNoStationNearbySaysSo() {
		// Around LOCATION no station is in range, so the screen shows its no-result toast and adds
		// no overlay.
		BaiduMap map = openMap(LOCATION, action("gas"));
		assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
		assertEquals(0, map.getOverlays().size());
	}

	@Test
	public void shopsModeOffersTheShopOfTheTappedMarker() {
		// shopList is static, so it is replaced before the map opens. The longitude grows by
		// size/10: the first shop is at 113.9 and the second at 114.0, so the two markers are
		// apart, in list order.
		HomeFragment.shopList = new ArrayList<Shop>();
		for (String name : new String[] { "车邦南山旗舰店", "车邦科技园店" }) {
			Shop s = new Shop();
			s.setName(name);
			s.setLatLng(22.5, 113.9 + HomeFragment.shopList.size() / 10.0);
			HomeFragment.shopList.add(s);
		}
		BaiduMap map = openMap(LOCATION, action("shops"));
		map.performMarkerClick((Marker) map.getOverlays().get(0));
		assertEquals("车邦南山旗舰店", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Declining closes the first dialog, so the latest-dialog lookup after the second tap
		// finds the new one.
		answerDialog(NO);
		map.performMarkerClick((Marker) map.getOverlays().get(1));
		assertEquals("车邦科技园店", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void withoutAFixTheMapMarksNothing() {
		// Without a position, even store mode sets no location data and adds no marker, not even
		// the store's.
		BaiduMap map = openMap(null, store());
		assertNull(map.getLocationData());
		assertEquals(0, map.getOverlays().size());
	}
}
