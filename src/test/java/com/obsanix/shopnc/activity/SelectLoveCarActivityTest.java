/*
 * Walks the car-picking flow from the home grid through brand, series and type to the maintenance
 * check. The flow reads every expectation from the seeded `car_brand` table rather than from fixed
 * counts. Each step reuses the views found in the step before, so the asserts must run in order.
 * The offline case runs inside `offline(...)`, so it fails to reach the server; the brand added
 * after that block is seen only by activities built later.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.entity.SortModel;
import com.obsanix.shopnc.widget.SideBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Job 1, choose my car: home grid 2 without a car → brands A-Z → series → type → maintenance check. */
public class SelectLoveCarActivityTest extends CarTestBase {

	@Test
	public void aMemberWithoutCarChoosesBrandSeriesAndType() throws Exception {
		logIn("lisi");
		// Logs in as `lisi` first, because the header states that this path is for a member who
		// has no car yet.
		MainActivity main = mainOnTab(R.id.tab_rb_a);
		clickItem((AdapterView<?>) main.findViewById(R.id.mygridview), 2);
		SelectLoveCarActivity s = follow(SelectLoveCarActivity.class);

		// the brands of car_brand, sorted by pinyin under their letters, hot brands in the header
		ListView brands = (ListView) s.findViewById(R.id.country_lvcountry);
		List<String> names = new ArrayList<String>();
		// Starts at 1 so that the adapter's row 0, the header, is left out, and `names` lines up
		// with the data rows.
		for (int i = 1; i < brands.getAdapter().getCount(); i++) {
			names.add(((SortModel) brands.getAdapter().getItem(i)).getName());
		}
		// Every `car_brand` row must appear exactly once; a brand that was dropped or doubled
		// changes this count.
		assertEquals(ShopServer.db().table("car_brand").size(), names.size());
		assertEquals("奥迪", names.get(0));
		assertTrue(names.indexOf("宝马") < names.indexOf("大众"));
		GridView hot = (GridView) s.findViewById(R.id.selcar_hander_gridview);
		assertEquals(10, hot.getAdapter().getCount());

		// the letter bar jumps to the first brand of D (the header is row 0)
		SideBar bar = (SideBar) s.findViewById(R.id.sidrbar);
		// Touches and releases at the middle of the fourth of 27 equal slices of the bar's height;
		// the test expects that slice to be D.
		swipe(bar, 5, bar.getHeight() * 3.5f / 27, 5, bar.getHeight() * 3.5f / 27);
		int d = names.indexOf("大众");
		// Adds 1 to the index in `names` for the header row. When the list has no selected item
		// (-1), the check uses the first visible row instead.
		assertEquals(d + 1, brands.getSelectedItemPosition() < 0 ? brands.getFirstVisiblePosition() : brands.getSelectedItemPosition());

		// a hot brand slides in its series
		clickItem(hot, 4);
		// Builds a fresh view for hot item 4 only to read the name that the series panel title
		// must repeat.
		String hotName = ((TextView) hot.getAdapter().getView(4, null, hot).findViewById(R.id.hotcar_name)).getText().toString();
		View series = s.findViewById(R.id.selectcar_series);
		assertEquals(View.VISIBLE, series.getVisibility());
		assertEquals(hotName, ((TextView) series.findViewById(R.id.title)).getText().toString());

		// a brand of the list: its series from car_series
		clickItem(brands, d + 1);
		ListView seriesList = (ListView) series.findViewById(R.id.carseries_xlistview);
		// The series names come from the clicked brand's record. They are compared as the
		// `List.toString` form, so both order and spelling matter.
		assertEquals("[朗逸, 帕萨特, 途观, 速腾]", items(seriesList).toString());

		// a series: its types from car_type in the second panel
		clickItem(seriesList, "朗逸");
		View version = s.findViewById(R.id.selectcar_version);
		assertEquals(View.VISIBLE, version.getVisibility());
		// Once a series is picked, the title gains the series after a space, for example "大众"
		// becomes "大众 朗逸".
		assertEquals("大众 朗逸", ((TextView) series.findViewById(R.id.title)).getText().toString());
		ListView types = (ListView) version.findViewById(R.id.cartype_list);
		// The expected type is the first type of the first series stored under 大众. It is read from
		// the seed so that a change to the seed data does not break the test.
		String type = ShopServer.db().find("car_brand", "make_name", "大众").getJSONArray("series")
				.getJSONObject(0).getJSONArray("types").getString(0);
		assertEquals(type, items(types).get(0));

		// a type opens the maintenance check with that car
		clickItem(types, type);
		Intent check = nextStartedActivity();
		assertEquals(CheckMaintainProduct.class.getName(), check.getComponent().getClassName());
		// `vehicle_type` is the brand, series and type joined by single spaces. `bannerimg`
		// carries the brand's `make_img`.
		assertEquals("大众 朗逸 " + type, check.getStringExtra("vehicle_type"));
		assertEquals(ShopServer.db().find("car_brand", "make_name", "大众").getString("make_img"),
				check.getStringExtra("bannerimg"));
		// The mileage extra is sent, but it is empty because no car has been saved yet.
		assertEquals("", check.getStringExtra("vehicle_mileage"));
		assertTrue(s.isFinishing());
	}

	@Test
	public void aSwipeRightClosesThePanel() throws Exception {
		// Built straight from an `Intent`, with no login or home screen, to test only the panel
		// gestures.
		SelectLoveCarActivity s = org.robolectric.Robolectric.buildActivity(SelectLoveCarActivity.class,
				new Intent(context(), SelectLoveCarActivity.class)).setup().get();
		settle();
		ListView brands = (ListView) s.findViewById(R.id.country_lvcountry);
		// Row 1 is the first brand, since row 0 is the header; row 0 of the series list is its
		// first series.
		clickItem(brands, 1);
		View series = s.findViewById(R.id.selectcar_series);
		clickItem((ListView) series.findViewById(R.id.carseries_xlistview), 0);
		View version = s.findViewById(R.id.selectcar_version);
		assertEquals(View.VISIBLE, version.getVisibility());

		// A 30 px drag to the right is below the close threshold.
		swipe(version, 100, 10, 130, 10); // too short: stays
		// `idleFor` advances the main looper by two seconds, so any slide animation has finished
		// before visibility is checked.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, version.getVisibility());
		// A 100 px drag to the right closes the version panel and leaves the series panel open
		// under it.
		swipe(version, 100, 10, 200, 10);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals(View.GONE, version.getVisibility());
		assertEquals(View.VISIBLE, series.getVisibility());
	}

	@Test
	public void noServerIsToldAndAHotBrandOfAnUnreadLetterOpens() throws Exception {
		// The lambda returns null only to satisfy the `offline` callback's return type. The toast
		// must be the connection-failure text shown when the brand load fails.
		offline(() -> {
			org.robolectric.Robolectric.buildActivity(SelectLoveCarActivity.class).setup();
			settle();
			assertEquals("服务器连接失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
			return null;
		});
		// VGV, a hot brand under V (a letter the list does not read)
		com.alibaba.fastjson.JSONObject vgv = (com.alibaba.fastjson.JSONObject) ShopServer.db().find("car_brand", "make_name", "大众").clone();
		vgv.put("make_name", "VGV");
		vgv.put("letter", "V");
		ShopServer.db().table("car_brand").add(vgv);
		SelectLoveCarActivity s = org.robolectric.Robolectric.buildActivity(SelectLoveCarActivity.class).setup().get();
		settle();
		GridView hot = (GridView) s.findViewById(R.id.selcar_hander_gridview);
		// The last hot item is the added brand, which the test expects hot brands to end with.
		clickItem(hot, hot.getAdapter().getCount() - 1);
		View series = s.findViewById(R.id.selectcar_series);
		assertEquals("VGV", ((TextView) series.findViewById(R.id.title)).getText().toString());
		assertEquals("[朗逸, 帕萨特, 途观, 速腾]", items((ListView) series.findViewById(R.id.carseries_xlistview)).toString());
	}

	/**
	 * Lists every adapter item as text using `String.valueOf`, so a null item shows as "null"
	 * rather than throwing.
	 */
	static List<String> items(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return out;
	}
}
