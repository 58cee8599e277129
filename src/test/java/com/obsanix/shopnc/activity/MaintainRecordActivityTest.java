/*
 * Tests the monthly maintenance-record screen using the logged-in member's seed records. It opens
 * the screen from the car-butler grid, picks other months in the calendar dialog, moves to the
 * previous year, empties the record table, and checks a reused row view. The rows helper renders
 * each list row fresh and collects its visible texts. pickDay taps a day cell in the dialog's grid
 * and then settles.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsanix.shopnc.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Job 4, maintenance records: car-butler grid 1 → this month's records; the calendar picks a month. */
public class MaintainRecordActivityTest extends CarTestBase {

	@Test
	public void thisMonthsRecordsThenAPickedMonth() throws Exception {
		logIn("zhangsan");
		MainActivity main = mainOnButlerTab();
		// Position 1 of the car_steward grid starts the records screen, and follow is expected to
		// build the activity that the tap started.
		clickItem((android.widget.AdapterView<?>) main.findViewById(R.id.car_steward), 1);
		MaintainRecordActivity rec = follow(MaintainRecordActivity.class);
		Calendar now = Calendar.getInstance();
		// %02d pads the month with a zero, so March shows as 03月.
		assertEquals(String.format("%02d月", now.get(Calendar.MONTH) + 1), text(rec, R.id.record_month));
		assertEquals(now.get(Calendar.YEAR) + "年保养记录", text(rec, R.id.record_year));
		assertEquals("[[1日, 洗车, 25.00], [2日, 洗车, 25.00, 保养, 298.00]]", rows(rec).toString());

		// the calendar: one month back, pick a day of it
		rec.findViewById(R.id.calendar).performClick();
		AlertDialog cal = ShadowAlertDialog.getLatestAlertDialog();
		cal.findViewById(R.id.click_up).performClick();
		// Calendar.add also rolls the year, so in January of year Y one click back should read
		// (Y-1)-12.
		now.add(Calendar.MONTH, -1);
		assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1),
				((TextView) cal.findViewById(R.id.showtime)).getText().toString());
		pickDay(cal, "15");
		assertFalse(cal.isShowing());
		assertEquals(String.format("%02d月", now.get(Calendar.MONTH) + 1), text(rec, R.id.record_month));
		assertEquals("[[6日, 洗车, 45.00, 保养, 680.00, 美容, 199.00], [20日, 美容, 120.00]]", rows(rec).toString());

		// a month without records (two back) empties the list; so does the year before this month
		rec.findViewById(R.id.calendar).performClick();
		cal = ShadowAlertDialog.getLatestAlertDialog();
		cal.findViewById(R.id.click_up).performClick();
		cal.findViewById(R.id.click_up).performClick();
		pickDay(cal, "15");
		assertEquals("没有记录", ShadowToast.getTextOfLatestToast());
		// Besides the toast, a month with no records leaves the list without any adapter.
		assertEquals(null, ((ListView) rec.findViewById(R.id.maintainrecord_listview)).getAdapter());
		rec.findViewById(R.id.calendar).performClick();
		pickDay(ShadowAlertDialog.getLatestAlertDialog(), "15");
		rec.findViewById(R.id.upyear).performClick();
		settle();
		// The year comes from a fresh Calendar because now was moved back a month above.
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1) + "年保养记录", text(rec, R.id.record_year));
		assertEquals(null, ((ListView) rec.findViewById(R.id.maintainrecord_listview)).getAdapter());
	}

	@Test
	public void aMonthWithoutRecordsSaysSo() throws Exception {
		logIn("zhangsan");
		ShopServer.db().table("maintain_record").clear();
		MaintainRecordActivity rec = Robolectric.buildActivity(MaintainRecordActivity.class,
				new Intent(context(), MaintainRecordActivity.class)).setup().get();
		settle();
		assertEquals("没有记录", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ((ListView) rec.findViewById(R.id.maintainrecord_listview)).getAdapter());
	}

	@Test
	public void aRecycledRowShowsOnlyItsOwnServices() throws Exception {
		logIn("zhangsan");
		MaintainRecordActivity rec = Robolectric.buildActivity(MaintainRecordActivity.class,
				new Intent(context(), MaintainRecordActivity.class)).setup().get();
		settle();
		ListView list = (ListView) rec.findViewById(R.id.maintainrecord_listview);
		// Row 1 holds two services. Passing its view as the convert view for row 0 checks that the
		// adapter hides the second service instead of leaving it visible.
		View two = list.getAdapter().getView(1, null, list);
		assertEquals("[1日, 洗车, 25.00]", visibleText(list.getAdapter().getView(0, two, list)).toString());
	}

	/** Taps the day of the shown month in the calendar grid. */
	static void pickDay(AlertDialog cal, String day) {
		GridView grid = (GridView) cal.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Map<?, ?> cell = (Map<?, ?>) grid.getAdapter().getItem(i);
			// A cell matches only when its data entry is "2" and its item equals the day, and the
			// first match is tapped. If nothing matches, the test fails and names the day.
			if ("2".equals(cell.get("data")) && day.equals(cell.get("item"))) {
				grid.getAdapter().getView(i, null, grid).performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("no day " + day);
	}

	/** The visible texts of each record row. */
	static List<List<String>> rows(MaintainRecordActivity rec) {
		ListView list = (ListView) rec.findViewById(R.id.maintainrecord_listview);
		List<List<String>> out = new ArrayList<List<String>>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built with a null convert view, so no texts carry over between rows.
			out.add(visibleText(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
