/*
 * Collects the helpers shared by the goods, store and coupon tests. They start a screen and settle
 * its first loads, read texts and started Intents, and turn a ListView's data rows into lists of
 * shown texts. They also fake row taps, footer clicks, pull gestures, filter popups and dialog
 * answers. Row reads build views fresh from the adapter with a null convertView, so they see
 * everything the adapter would show, not only what is on screen.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Taps on lists, popups and dialogs that the goods and store screens' tests share. */
public abstract class GoodsTestBase extends ShopTestBase {

	/** Starts the screen with its caller's Intent and lets its first loads finish. */
	static <T extends Activity> T start(Class<T> screen, Intent i) {
		// setClass points the caller's Intent at the screen under test while its extras are kept.
		T a = Robolectric.buildActivity(screen, i.setClass(context(), screen)).setup().get();
		settle();
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The next started screen is checkout for that service goods, with the row's own extras. */
	static void assertCheckout(String goodsId, String name, String price, String jingle) {
		Intent buy = nextStartedActivity();
		assertEquals(VerifyPaymentActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(goodsId, buy.getStringExtra("goods_id"));
		assertEquals(1, buy.getIntExtra("is_virtual", 0));
		// clean=1 is expected from a list row's checkout; the detail screen's buy leaves it out.
		assertEquals(1, buy.getIntExtra("clean", 0));
		assertEquals(name, buy.getStringExtra("goods_name"));
		assertEquals(price, buy.getStringExtra("goods_price"));
		assertEquals(jingle, buy.getStringExtra("goods_jingle"));
		assertTrue(buy.getStringExtra("goods_image_url").endsWith("/img/goods_" + goodsId + ".png"));
	}

	/** The next started screen is that one; its Intent. */
	static Intent assertStarted(Class<?> screen) {
		Intent i = nextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The data rows of a list (its header and footer rows left out), each as its shown texts. */
	static List<List<String>> rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		List<List<String>> out = new ArrayList<List<String>>();
		// Data rows run from the header count up to the count minus footers. For example, one
		// header, ten goods and one footer give an adapter of 12 and data rows at positions 1 to
		// 10.
		for (int i = lv.getHeaderViewsCount(); i < a.getCount() - lv.getFooterViewsCount(); i++) {
			out.add(visibleText(a.getView(i, null, lv)));
		}
		return out;
	}

	/** One column (index into the shown texts) of each data row. */
	static List<String> names(ListView lv, int column) {
		List<String> out = new ArrayList<String>();
		for (List<String> row : rows(lv)) {
			out.add(row.get(column));
		}
		return out;
	}

	/** A tap on data row i (0 = first data row) as the ListView reports it. */
	static void tapRow(ListView lv, int i) {
		// Shifts past header rows so callers count from the first data row. The view, position and
		// id are passed as the ListView's own tap would pass them.
		int pos = i + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
	}

	/** A tap on the XListView's footer ("查看更多"), which loads the next page. */
	static void loadMore(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// The footer is taken to be the adapter's last item, built fresh and clicked.
		a.getView(a.getCount() - 1, null, lv).performClick();
	}

	/** A finger pulling the list down from its top and letting go: refresh. */
	static void pullToRefresh(ListView lv) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y=10, moves down in 50 px steps to 610 and lifts there, a 600 px
		// pull. Event times rise with y so the moves stay in order.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 610; y += 50) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
	}

	/** A finger pushing the list up past its end and letting go: load more, also with no rows. */
	static void pullUp(ListView lv) {
		long t = SystemClock.uptimeMillis();
		// This is the reverse of pullToRefresh: down at y=610, up in 50 px steps to 10, then
		// lifted. Event times rise as the finger moves.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 610, 0));
		for (int y = 560; y >= 10; y -= 50) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 610 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 10, 0));
	}

	/** Opens the popup of a filter-bar button and picks the item of that name. */
	static void pick(View button, String item) {
		button.performClick();
		// Idling the main looper lets the popup show and its list fill before its items are read.
		shadowOf(Looper.getMainLooper()).idle();
		int i = popupItems().indexOf(item);
		assertTrue(item + " in " + popupItems(), i >= 0);
		// The item is clicked by position with a null view, and its id equals its position.
		popup().performItemClick(null, i, i);
	}

	static ListView popup() {
		PopupWindow pw = shadowOf((Application) context()).getLatestPopupWindow();
		return (ListView) pw.getContentView().findViewById(R.id.lv_pw_with_bg);
	}

	static List<String> popupItems() {
		return names(popup(), 0);
	}

	/** Presses a button of the latest AlertDialog. */
	static void answerDialog(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
	}

	/**
	 * Shorthands for the which argument of answerDialog.
	 */
	static final int YES = DialogInterface.BUTTON_POSITIVE;
	static final int NO = DialogInterface.BUTTON_NEGATIVE;
}
