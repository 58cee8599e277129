/*
 * Robolectric tests of MainActivity's home tab, launched through the splash. They cover the city
 * title, the banner carousel and promotion tiles, the six-cell service grid, and the nearby-store
 * list with its paging, refresh and distances. started() checks the next launched Intent, and
 * storeNames() reads the rows behind the list's header wrapper. footer() gets the 查看更多 view, and
 * pullDown() plays a pull-to-refresh gesture.
 */
package com.obsanix.shopnc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;
import com.obsanix.shopnc.XListView.XListView;
import com.obsanix.shopnc.activity.CarCosmetologyActivity;
import com.obsanix.shopnc.activity.CheckMaintainProduct;
import com.obsanix.shopnc.activity.CityListActivity;
import com.obsanix.shopnc.activity.CleanCarActivity;
import com.obsanix.shopnc.activity.GoodsListActivity;
import com.obsanix.shopnc.activity.InsuranceEnquiryActivity;
import com.obsanix.shopnc.activity.MainActivity;
import com.obsanix.shopnc.activity.PreferentialCardActivity;
import com.obsanix.shopnc.activity.SelectLoveCarActivity;
import com.obsanix.shopnc.activity.ServiceStoreDetailActivity;
import com.obsanix.shopnc.activity.SingleArticle;
import com.obsanix.shopnc.activity.SplashActivityTest;
import com.obsanix.shopnc.activity.VoucherActivity;
import com.obsanix.shopnc.util.Constant;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import shopserver.ShopServer;

public class HomeFragmentTest extends ShopTestBase {

	static Intent started(Class<?> cls) {
		Intent i = nextStartedActivity();
		// Fails with the expected class name when the click started nothing.
		assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	static XListView stores(MainActivity main) {
		return (XListView) main.findViewById(R.id.homefragment_xlistview);
	}

	/** The store names that the list shows, in order. */
	static List<String> storeNames(XListView list) {
		// Builds each row fresh from the wrapped adapter, so headers and the footer are not
		// counted.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.store_name)).getText().toString());
		}
		return out;
	}

	/** "查看更多": the list's footer. */
	static View footer(XListView list) {
		ListAdapter a = list.getAdapter();
		// The footer is the last item of the header-wrapping adapter, after the store rows.
		return a.getView(a.getCount() - 1, null, list);
	}

	static void cell(MainActivity main, int position) {
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.mygridview);
		// Passes the child view and then settles, so work posted by the click has run before the
		// check.
		grid.performItemClick(grid.getChildAt(position), position, position);
		settle();
	}

	@Test
	public void homeTabShowsTheCityBannersServicesTilesAndNearbyStores() throws Exception {
		MainActivity main = SplashActivityTest.launch().get();
		assertEquals("深圳市", ((TextView) main.findViewById(R.id.title)).getText().toString());

		// banner carousel: the home banners saved by the splash, one dot each
		assertEquals(SplashActivityTest.serverBanners(1).size(),
				((LinearLayout) main.findViewById(R.id.point_group)).getChildCount());
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());

		// promotion tiles from Home
		for (int id : new int[] { R.id.privilege_left, R.id.privilege_right_top, R.id.privilege_right_bottom }) {
			assertNotNull(((ImageView) main.findViewById(id)).getDrawable());
		}
		main.findViewById(R.id.privilege_left).performClick();
		Intent tyres = started(GoodsListActivity.class);
		assertEquals("1077", tyres.getStringExtra("gc_id"));
		assertEquals("轮胎", tyres.getStringExtra("gc_name"));
		main.findViewById(R.id.privilege_right_top).performClick();
		assertEquals("473", started(GoodsListActivity.class).getStringExtra("gc_id"));
		main.findViewById(R.id.privilege_right_bottom).performClick();
		started(VoucherActivity.class);

		// service grid, logged out: "保养" asks for the car first
		cell(main, 0);
		started(CleanCarActivity.class);
		cell(main, 1);
		started(CarCosmetologyActivity.class);
		cell(main, 2);
		// Logged out, cell 2 opens SelectLoveCarActivity to pick a car; the next test covers the
		// logged-in case.
		started(SelectLoveCarActivity.class);
		cell(main, 3);
		started(PreferentialCardActivity.class);
		cell(main, 4);
		started(InsuranceEnquiryActivity.class);
		cell(main, 5);
		Intent more = started(SingleArticle.class);
		assertEquals("更多服务", more.getStringExtra("title"));
		assertEquals(Constant.aboutUs, more.getStringExtra("url"));
		// Cell 5 opens an article page with id 44 and the aboutUs url.
		assertEquals("44", more.getStringExtra("id"));

		// nearby stores, nearest first; a row opens its store
		XListView list = stores(main);
		List<String> names = storeNames(list);
		assertEquals(10, names.size());
		assertEquals("车邦福田中心店", names.get(0));
		assertEquals("车邦罗湖店", names.get(1));
		// The position counts the header rows; the first and nearest store has store_id 2.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals("2", started(ServiceStoreDetailActivity.class).getStringExtra("store_id"));

		main.findViewById(R.id.title).performClick();
		started(CityListActivity.class);
	}

	@Test
	public void maintenanceOpensTheProductsForTheMembersCar() throws Exception {
		ShopServer.db().memberByName("zhangsan").put("member_name", "zhang san"); // sent encoded
		// Logged in with a car, cell 2 goes straight to CheckMaintainProduct. The Intent carries
		// the vehicle row's type and brand image together with the mileage and buy date.
		logIn("zhang san");
		MainActivity main = SplashActivityTest.launch().get();
		cell(main, 2);
		Intent products = started(CheckMaintainProduct.class);
		JSONObject car = ShopServer.db().find("vehicle", "member_id", "1");
		assertEquals(car.getString("vehicle_type"), products.getStringExtra("vehicle_type"));
		assertEquals("35000", products.getStringExtra("vehicle_mileage"));
		assertEquals("2015-06-01", products.getStringExtra("buy_date"));
		assertEquals(car.getString("brand_image"), products.getStringExtra("bannerimg"));
	}

	@Test
	public void maintenanceWithNoShopOrLeftAtOnceOpensNothing() throws Exception {
		logIn("zhangsan");
		ActivityController<MainActivity> c = SplashActivityTest.launch();
		AdapterView<?> grid = (AdapterView<?>) c.get().findViewById(R.id.mygridview);
		// With the shop down, 保养 starts nothing.
		offline(() -> {
			grid.performItemClick(grid.getChildAt(2), 2, 2); // 保养
			settle();
			return null;
		});
		assertNull(nextStartedActivity());

		// the car comes after the user has left the main screen
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		// The request is allowed to start, and then the activity is destroyed before the reply is
		// handled; the late reply must start nothing.
		Thread.sleep(300);
		c.pause().stop().destroy();
		settle();
		assertNull(nextStartedActivity());
	}

	@Test
	public void loadMoreAppendsTheLastPageAndRefreshGoesBackToTheFirst() throws Exception {
		MainActivity main = SplashActivityTest.launch().get();
		XListView list = stores(main);
		assertEquals(10, storeNames(list).size());
		View more = footer(list);
		// Page 1 holds ten stores, and the footer offers more.
		assertEquals(View.VISIBLE, more.findViewById(R.id.xlistview_footer_content).getVisibility());

		// Clicking the footer appends page 2, one store, to the ten.
		more.performClick();
		settle();
		List<String> all = storeNames(list);
		assertEquals(11, all.size());
		assertEquals("车邦朝阳店", all.get(10)); // Beijing, the farthest
		// page 2 of 2: no more to load
		assertTrue(more.findViewById(R.id.xlistview_footer_content).getVisibility() != View.VISIBLE);

		// Refresh replaces the list with page 1 again and shows the footer content once more.
		pullDown(list);
		settle();
		assertEquals(all.subList(0, 10), storeNames(list));
		assertEquals(View.VISIBLE, more.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	@At("23.1291,113.2644,广州市")
	public void theStoresComeNearestFirstFromWhereThePhoneIs() throws Exception {
		MainActivity main = SplashActivityTest.launch().get();
		// The title shows the city named in @At, and the two stores nearest that position come
		// first.
		assertEquals("广州市", ((TextView) main.findViewById(R.id.title)).getText().toString());
		List<String> names = storeNames(stores(main));
		assertEquals("[车邦越秀店, 车邦天河店]", names.subList(0, 2).toString());
		ListAdapter rows = ((HeaderViewListAdapter) stores(main).getAdapter()).getWrappedAdapter();
		// 越秀 lies 266 m from the phone
		assertEquals("266m", ((TextView) rows.getView(0, null, stores(main)).findViewById(R.id.store_distance)).getText().toString());
	}

	@Test
	public void aRecycledRowOfAStoreWithoutLatitudeShowsNoDistance() throws Exception {
		// Blanks one store's latitude; after page 2 loads, that store is row 10.
		ShopServer.db().find("store", "store_name", "车邦朝阳店").put("live_store_lat", "");
		XListView list = stores(SplashActivityTest.launch().get());
		footer(list).performClick();
		settle();
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Row 0 gets a distance; handing its view back as convertView for row 10 checks that the
		// distance is cleared rather than left over from row 0.
		View row = rows.getView(0, null, list);
		assertTrue(((TextView) row.findViewById(R.id.store_distance)).getText().toString().endsWith("m"));
		row = rows.getView(10, row, list); // 车邦朝阳店, last
		assertEquals("", ((TextView) row.findViewById(R.id.store_distance)).getText().toString());
	}

	/** A finger pulls the top of the list down by 600 px and lets go. */
	static void pullDown(XListView list) {
		// Sends DOWN at y 10, then MOVE steps of 50 px from 60 to 610 with event times of t plus y
		// ms, then UP at 610 after 700 ms: 600 px in all.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 610; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
	}
}
