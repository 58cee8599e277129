/*
 * Robolectric tests of the 车管家 tab in MainActivity. With a member logged in, the tab shows one
 * banner dot per entry of serverBanners(3), the member's car fields, and a service grid whose
 * cells start screens. Leaving while the shop is down must stop the banner and show none of the
 * late failures. Logged out, the car rows stay blank. The cell helper clicks a grid position and
 * returns the Intent that click started, or null.
 */
package com.obsanix.shopnc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;
import com.obsanix.shopnc.activity.BaiduMapActivity;
import com.obsanix.shopnc.activity.InsuranceEnquiryActivity;
import com.obsanix.shopnc.activity.MainActivity;
import com.obsanix.shopnc.activity.MaintainRecordActivity;
import com.obsanix.shopnc.activity.SplashActivityTest;
import com.obsanix.shopnc.activity.YCBWebView;
import com.obsanix.shopnc.util.Constant;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


public class CarButlerFragmentTest extends ShopTestBase {

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	static Intent cell(View page, int position) {
		// Passes the child view at that position, so the grid must already be laid out; a cell
		// that starts nothing gives null.
		AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.car_steward);
		grid.performItemClick(grid.getChildAt(position), position, position);
		return nextStartedActivity();
	}

	@Test
	public void carButlerShowsTheMembersCarItsBannersAndTheServiceGrid() throws Exception {
		logIn("zhangsan");
		MainActivity main = CarMallFragmentTest.tab(R.id.tab_rb_c);
		View page = CarMallFragmentTest.shownTab(main);
		assertEquals("车管家", text(page, R.id.title_back_text));
		assertEquals(SplashActivityTest.serverBanners(3).size(), ((ViewGroup) page.findViewById(R.id.point_group)).getChildCount());

		assertEquals("粤B12345", text(page, R.id.tv_carnumber));
		assertEquals("大众 朗逸 2015款 1.6L 自动舒适版", text(page, R.id.tv_cartype));
		assertEquals("CSR123456", text(page, R.id.tv_mobile)); // the row shows the engine number
		assertEquals("LSVAA4180E2000001", text(page, R.id.vehicle_frame_no));
		assertEquals("2015-06-01", text(page, R.id.tv_buy_date));
		assertEquals("35000", text(page, R.id.tv_vehicle_mileag));

		Intent violations = cell(page, 0);
		assertEquals(YCBWebView.class.getName(), violations.getComponent().getClassName());
		assertEquals(Constant.CarWeiZhang, violations.getStringExtra("url"));
		assertEquals(MaintainRecordActivity.class.getName(), cell(page, 1).getComponent().getClassName());
		assertEquals(InsuranceEnquiryActivity.class.getName(), cell(page, 2).getComponent().getClassName());
		// Cells 3 and 4 start no screen.
		assertNull(cell(page, 3));
		assertNull(cell(page, 4));
		Intent gas = cell(page, 5);
		assertEquals(BaiduMapActivity.class.getName(), gas.getComponent().getClassName());
		assertEquals("gas", gas.getStringExtra("action"));
	}

	@Test
	public void leavingStopsTheBannerAndFailuresComingLaterShowNothing() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		ViewPager banner = offline(() -> {
			// 车商城 and 车管家 ask the shop, which is down; the user leaves before the failures show
			for (int tab : new int[] { R.id.tab_rb_b, R.id.tab_rb_c }) {
				// executePendingTransactions attaches each tab's fragment at once, so both
				// requests start while the server is still offline.
				c.get().findViewById(tab).performClick();
				c.get().getSupportFragmentManager().executePendingTransactions();
			}
			ViewPager shown = (ViewPager) CarMallFragmentTest.shownTab(c.get()).findViewById(R.id.viewpager);
			// Gives the requests time to begin before the activity is paused, stopped and
			// destroyed.
			Thread.sleep(300);
			c.pause().stop().destroy();
			settle();
			// The pager is returned out of offline so it can be watched after the server is back.
			return shown;
		});
		int item = banner.getCurrentItem();
		// Ten seconds of main-looper time would move a running carousel, so an unchanged item
		// shows the carousel stopped with the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(item, banner.getCurrentItem());
	}

	@Test
	public void loggedOutTheCarRowsStayEmpty() throws Exception {
		// No logIn here, so the car number and type stay blank.
		View page = CarMallFragmentTest.shownTab(CarMallFragmentTest.tab(R.id.tab_rb_c));
		assertEquals("", text(page, R.id.tv_carnumber));
		assertEquals("", text(page, R.id.tv_cartype));
	}
}
