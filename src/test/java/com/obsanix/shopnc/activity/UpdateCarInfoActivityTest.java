/*
 * Follows editing a saved car from the car-butler tab. Two child screens do the picking:
 * `PerfectCarInfoActivity` picks plate, colour and model in dialogs, and `NewCarUpRoad` picks the
 * purchase date on three wheels. `returnResult` hands each child's result back to the edit screen,
 * which posts the car and finishes. The tab then reloads. The test depends on the seeded `vehicle`
 * row for member 1, which is also why the failed save keeps the table at one row.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.entity.SortModel;
import com.obsanix.shopnc.widget.PickerView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Job 3, edit my car: car-butler tab → 编辑 → plate, colour, brand/series/type, purchase date → save. */
public class UpdateCarInfoActivityTest extends CarTestBase {

	@Test
	public void theEditedCarIsSavedAndTheTabReloadsIt() throws Exception {
		// `zhangsan` owns the seeded car, so the tab shows its plate and the edit screen starts
		// filled in.
		logIn("zhangsan");
		MainActivity main = mainOnButlerTab();
		assertEquals("粤B12345", ((TextView) main.findViewById(R.id.tv_carnumber)).getText().toString());
		((TextView) main.findViewById(R.id.title_right_text)).performClick();
		UpdateCarInfoActivity edit = follow(UpdateCarInfoActivity.class);
		assertEquals("大众 朗逸 2015款 1.6L 自动舒适版", text(edit, R.id.tv_cartype));
		assertEquals("35000", text(edit, R.id.tv_vehicle_mileag));
		assertEquals("CSR123456", text(edit, R.id.tv_mobile));

		// PerfectCarInfoActivity: province, plate code, colour, then brand → series → type
		edit.findViewById(R.id.tv_cartype).performClick();
		PerfectCarInfoActivity perfect = follow(PerfectCarInfoActivity.class);
		perfect.findViewById(R.id.car_plate_addr).performClick();
		// Each picker is a dialog, and `dialog()` returns the newest one, so it must be read right
		// after the tap that opens it.
		clickItem((AdapterView<?>) dialog().findViewById(R.id.carinfoselect_gridview), "粤");
		assertEquals("粤", text(perfect, R.id.car_plate_addr));
		((EditText) perfect.findViewById(R.id.car_plate_code)).setText("B88888");
		perfect.findViewById(R.id.car_color).performClick();
		clickItem((AdapterView<?>) dialog().findViewById(R.id.carinfoselect_listview), "白");
		assertEquals("白", text(perfect, R.id.car_color_text));
		perfect.findViewById(R.id.car_banner).performClick();
		Dialog d = dialog();
		ListView brands = (ListView) d.findViewById(R.id.country_lvcountry);
		// The brand list loads asynchronously, so the adapter is null until the load returns.
		waitUntil("brands", () -> brands.getAdapter() != null);
		assertEquals("选择车品牌", ((TextView) d.findViewById(R.id.carinfoselect_name)).getText().toString());
		// Finds the row by name, because the header and letter grouping make positions unstable.
		clickItem(brands, brandRow(brands, "宝马"));
		clickItem((AdapterView<?>) d.findViewById(R.id.carseriesselect_listview), "3系");
		assertEquals("选择车型", ((TextView) d.findViewById(R.id.carinfoselect_name)).getText().toString());
		clickItem((AdapterView<?>) d.findViewById(R.id.cartypeselect_listview), "2015款 320Li 时尚型");
		// Picking a type closes the dialog. The text joins brand and series with a comma and
		// series and type with a space.
		assertFalse(d.isShowing());
		assertEquals("宝马,3系 2015款 320Li 时尚型", text(perfect, R.id.car_banner_text));
		perfect.findViewById(R.id.title_right_text).performClick();
		returnResult(edit, perfect);
		assertEquals("宝马,3系 2015款 320Li 时尚型", text(edit, R.id.tv_cartype));
		// The plate is the province, a space, then the typed code.
		assertEquals("粤 B88888", text(edit, R.id.tv_carnumber));

		// NewCarUpRoad with days: last year, this month, day 1 (the last day, then a month away and
		// back puts the days at 1 again)
		edit.findViewById(R.id.tv_buy_date).performClick();
		NewCarUpRoad road = follow(NewCarUpRoad.class);
		assertEquals(View.VISIBLE, road.findViewById(R.id.PickerView3).getVisibility());
		PickerView years = (PickerView) road.findViewById(R.id.PickerView1);
		// An upward drag of a quarter of the height moves the wheel one year back. A downward drag
		// on days moves to the last day.
		swipe(years, 50, years.getHeight() / 2, 50, years.getHeight() / 4);
		PickerView days = (PickerView) road.findViewById(R.id.PickerView3), months = (PickerView) road.findViewById(R.id.PickerView2);
		swipe(days, 50, days.getHeight() / 4, 50, days.getHeight() / 2);
		// Moving the month up one step and back again resets the day wheel, which is why the
		// expected day is 1.
		swipe(months, 50, months.getHeight() / 2, 50, months.getHeight() / 4);
		swipe(months, 50, months.getHeight() / 4, 50, months.getHeight() / 2);
		road.findViewById(R.id.newcaruproad_back).performClick();
		returnResult(edit, road);
		Calendar now = Calendar.getInstance();
		// `Calendar.MONTH` counts from 0, so 1 is added. Nothing is zero-padded: if `MONTH` is 2,
		// the middle part is "3".
		String bought = (now.get(Calendar.YEAR) - 1) + "-" + (now.get(Calendar.MONTH) + 1) + "-1";
		assertEquals(bought, text(edit, R.id.tv_buy_date));
		((EditText) edit.findViewById(R.id.tv_vehicle_mileag)).setText("40000");

		edit.findViewById(R.id.title_right_text).performClick();
		settle();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		// The saved row must carry the picked model, date, plate and new mileage. The engine
		// number was not edited, so it keeps its old value.
		JSONObject car = ShopServer.db().find("vehicle", "member_id", "1");
		assertEquals("宝马,3系 2015款 320Li 时尚型", car.getString("vehicle_type"));
		assertEquals(bought, car.getString("buy_date"));
		assertEquals("粤 B88888", car.getString("license_number"));
		assertEquals("40000", car.getString("vehicle_mileage"));
		assertEquals("CSR123456", car.getString("engine_number"));

		// the tab reloads the vehicle from carSteward
		returnResult(main, edit);
		assertEquals("宝马,3系 2015款 320Li 时尚型", ((TextView) main.findViewById(R.id.tv_cartype)).getText().toString());
		assertEquals(bought, ((TextView) main.findViewById(R.id.tv_buy_date)).getText().toString());
	}

	@Test
	public void withoutLoginTheSaveFails() throws Exception {
		// An empty `member_name` means no member is known, so the save must fail and leave the
		// activity open.
		Intent i = new Intent(context(), UpdateCarInfoActivity.class).putExtra("member_name", "")
				.putExtra("license_number", "粤B1").putExtra("vehicle_type", "大众 朗逸 X");
		UpdateCarInfoActivity edit = Robolectric.buildActivity(UpdateCarInfoActivity.class, i).setup().get();
		edit.findViewById(R.id.title_right_text).performClick();
		settle();
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		assertEquals(1, ShopServer.db().table("vehicle").size());
	}

	@Test
	public void withoutServerTheBrandListStopsLoading() throws Exception {
		PerfectCarInfoActivity perfect = Robolectric.buildActivity(PerfectCarInfoActivity.class,
				new Intent(context(), PerfectCarInfoActivity.class)).setup().get();
		offline(() -> {
			perfect.findViewById(R.id.car_banner).performClick();
			settle();
			assertEquals("服务器连接失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
			// After a failed load, the dialog's `wait` spinner is hidden instead of spinning on.
			assertEquals(View.GONE, dialog().findViewById(R.id.wait).getVisibility());
			return null;
		});
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Throws `AssertionError` rather than returning -1, so a missing brand fails right here
	 * instead of at a later click.
	 */
	static int brandRow(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((SortModel) list.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		throw new AssertionError("no brand " + name);
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
