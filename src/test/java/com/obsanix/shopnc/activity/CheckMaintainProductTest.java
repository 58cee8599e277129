/*
 * Follows the maintenance check. A logged-in member's car fills in mileage and first-registration
 * date, and a swipe on NewCarUpRoad's year wheel changes the date. The check button then opens
 * CarMaintainActivity, which lists the due items and the maintenance goods. Another test builds
 * CarMaintainActivity directly to check how months on the road are counted, including across a
 * year's end. The last test checks that a missing mileage or date stops the check with a toast,
 * and that the car line opens the car chooser instead. Each step follows the Intent the previous
 * screen actually started.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.entity.Maintain_goods;
import com.obsanix.shopnc.widget.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Job 2, maintenance check: home grid 2 with a car → mileage and first registration → items and goods. */
public class CheckMaintainProductTest extends CarTestBase {

	@Test
	public void aMemberWithCarSeesTheItemsAndGoodsDue() throws Exception {
		logIn("zhangsan");
		MainActivity main = mainOnTab(R.id.tab_rb_a);
		clickItem((android.widget.AdapterView<?>) main.findViewById(R.id.mygridview), 2);
		CheckMaintainProduct check = follow(CheckMaintainProduct.class);
		// Member 1's vehicle row on the server gives the expected car name.
		JSONObject car = ShopServer.db().find("vehicle", "member_id", "1");
		assertEquals(car.getString("vehicle_type"), text(check, R.id.mycar_name_type));
		// Both values come from member 1's car. The date shows only year and month.
		assertEquals("35000", text(check, R.id.checkmaintain_km));
		assertEquals("2015-06", text(check, R.id.checkmaintain_time));

		// first registration: one year back on the year wheel, this month
		check.findViewById(R.id.checkmaintain_upcartime).performClick();
		NewCarUpRoad road = follow(NewCarUpRoad.class);
		// The third wheel is hidden, so only year and month are picked here.
		assertEquals(View.GONE, road.findViewById(R.id.PickerView3).getVisibility());
		PickerView years = (PickerView) road.findViewById(R.id.PickerView1);
		// A drag from the wheel's middle up by a quarter of its height should move the year wheel
		// to the previous year, which the checks below expect.
		swipe(years, 50, years.getHeight() / 2, 50, years.getHeight() / 2 - years.getHeight() / 4);
		road.findViewById(R.id.newcaruproad_back).performClick();
		// The back button is expected to set the result and finish. returnResult then hands that
		// result to the check screen, so its date line updates.
		returnResult(check, road);
		Calendar now = Calendar.getInstance();
		// Calendar months are zero-based, hence the +1. There is no zero padding, so in June the
		// expected text is "<year-1>-6", unlike the "2015-06" shown at first.
		String time = (now.get(Calendar.YEAR) - 1) + "-" + (now.get(Calendar.MONTH) + 1);
		assertEquals(time, text(check, R.id.checkmaintain_time));

		((EditText) check.findViewById(R.id.checkmaintain_km)).setText("9000");
		check.findViewById(R.id.checkmaintain_btn).performClick();
		assertTrue(check.isFinishing());
		CarMaintainActivity items = follow(CarMaintainActivity.class);
		assertEquals(car.getString("vehicle_type"), text(items, R.id.car_name));
		// Twelve months follows from the registration date one year back.
		assertEquals("行驶里程：9000公里 上路时间：12个月", text(items, R.id.car_message));
		android.widget.GridView grid = (android.widget.GridView) items.findViewById(R.id.maintain_hander_gridview);
		List<String> due = new ArrayList<String>();
		// The grid's items give their names through toString.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			due.add(String.valueOf(grid.getAdapter().getItem(i)));
		}
		// maintain_Items for 9000 km and 12 months: the 10000 km / 18 months service
		assertEquals("[更换机油, 更换机油滤清器, 更换空气滤清器, 更换空调滤清器]", due.toString());

		// maintain_goods_List after the location fix: the maintenance goods (category 473)
		ListView goods = (ListView) items.findViewById(R.id.maintain_xlistview);
		List<String> names = new ArrayList<String>();
		int row = -1;
		for (int i = 0; i < goods.getAdapter().getCount(); i++) {
			if (goods.getAdapter().getItem(i) instanceof Maintain_goods) {
				names.add(((Maintain_goods) goods.getAdapter().getItem(i)).getGoods_name());
				// Only the first Maintain_goods position is kept, which skips any header rows
				// above it.
				row = row < 0 ? i : row;
			}
		}
		// The names are sorted because the order from the server is not checked.
		java.util.Collections.sort(names);
		assertEquals("[大保养套餐, 小保养套餐（全合成）, 小保养套餐（机油+机滤）, 空调滤芯更换]", names.toString());
		String id = ((Maintain_goods) goods.getAdapter().getItem(row)).getGoods_id();
		clickItem(goods, row);
		Intent detail = nextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getStringExtra("goods_id"));
	}

	@Test
	public void monthsOnTheRoadAreCountedAcrossAYearsEnd() throws Exception {
		Calendar now = Calendar.getInstance();
		int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1;
		// With m = 3, later is 4. Last year's April then gives 12 + 3 - 4 = 11 months, and two
		// years back gives 23. In December, later stays 12, so the count is exactly 12.
		int later = Math.min(m + 1, 12); // a month after this one (December in December)
		assertEquals("上路时间：" + (12 + m - later) + "个月", onTheRoad((y - 1) + "-" + later));
		assertEquals("上路时间：" + (24 + m - later) + "个月", onTheRoad((y - 2) + "-" + later));
		// A registration in the current month counts as 0 months.
		assertEquals("上路时间：0个月", onTheRoad(y + "-" + m));
	}

	/** The months part of the maintenance header for a first registration of time. */
	static String onTheRoad(String time) {
		// The mileage is fixed because only the months part of the header is compared.
		Intent i = new Intent(context(), CarMaintainActivity.class).putExtra("km", "100").putExtra("time", time)
				.putExtra("carname", "大众 朗逸 X").putExtra("bannerimg", "");
		CarMaintainActivity a = Robolectric.buildActivity(CarMaintainActivity.class, i).setup().get();
		settle();
		String s = text(a, R.id.car_message);
		// Keeps the text from the months label to the end, dropping the mileage part.
		return s.substring(s.indexOf("上路时间"));
	}

	@Test
	public void anEmptyMileageOrNoDateAsksForTheCar() throws Exception {
		// as the type list starts it: no mileage, no date
		CheckMaintainProduct check = checkFor("", "");
		((EditText) check.findViewById(R.id.checkmaintain_km)).setText("5000");
		// A mileage is typed but the date is empty, so the click shows a toast and starts nothing.
		check.findViewById(R.id.checkmaintain_btn).performClick();
		assertEquals("请先填写爱车信息", ShadowToast.getTextOfLatestToast());
		assertEquals(null, nextStartedActivity());

		// as the home grid starts it for a car without mileage
		check = checkFor("", "2015-06-01");
		check.findViewById(R.id.checkmaintain_btn).performClick();
		// Toasts are counted across the whole test: this second one shows that a blank mileage is
		// refused as well.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(null, nextStartedActivity());
		((EditText) check.findViewById(R.id.checkmaintain_km)).setText("5000");
		check.findViewById(R.id.checkmaintain_btn).performClick();
		// The buy_date "2015-06-01" is passed on cut to year and month.
		assertEquals("2015-06", nextStartedActivity().getStringExtra("time"));

		// the car line opens the car chooser instead
		check = checkFor("", "");
		check.findViewById(R.id.maintain_carmessage).performClick();
		assertEquals(SelectLoveCarActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		// Opening the chooser also finishes this screen.
		assertTrue(check.isFinishing());
	}

	static CheckMaintainProduct checkFor(String mileage, String buyDate) {
		// Empty strings mean the value is absent. The screen is built without settling.
		Intent i = new Intent(context(), CheckMaintainProduct.class).putExtra("vehicle_type", "大众 朗逸 X")
				.putExtra("vehicle_mileage", mileage).putExtra("buy_date", buyDate).putExtra("bannerimg", "");
		return Robolectric.buildActivity(CheckMaintainProduct.class, i).setup().get();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
