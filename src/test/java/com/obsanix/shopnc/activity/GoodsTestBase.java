package com.obsanix.shopnc.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;

/** Taps on lists, popups and dialogs that the goods and store screens' tests share. */
public abstract class GoodsTestBase extends ShopTestBase {

	/** The data rows of a list (its header and footer rows left out), each as its shown texts. */
	static List<List<String>> rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		List<List<String>> out = new ArrayList<List<String>>();
		if (a == null) {
			return out;
		}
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
		int pos = i + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
	}

	/** A tap on the XListView's footer ("查看更多"), which loads the next page. */
	static void loadMore(ListView lv) {
		ListAdapter a = lv.getAdapter();
		a.getView(a.getCount() - 1, null, lv).performClick();
	}

	/** A finger pulling the list down from its top and letting go: refresh. */
	static void pullToRefresh(ListView lv) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 610; y += 50) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
	}

	/** Opens the popup of a filter-bar button and picks the item of that name. */
	static void pick(View button, String item) {
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow pw = shadowOf((Application) context()).getLatestPopupWindow();
		ListView lv = (ListView) pw.getContentView().findViewById(R.id.lv_pw_with_bg);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (visibleText(lv.getAdapter().getView(i, null, lv)).contains(item)) {
				lv.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(item + " not in popup " + rows(lv));
	}

	/** The names shown by the latest popup. */
	static List<String> popupItems() {
		PopupWindow pw = shadowOf((Application) context()).getLatestPopupWindow();
		return names((ListView) pw.getContentView().findViewById(R.id.lv_pw_with_bg), 0);
	}

	/** Presses the button of the latest AlertDialog. */
	static void answerDialog(int which) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(which).performClick();
	}

	static final int YES = DialogInterface.BUTTON_POSITIVE;
	static final int NO = DialogInterface.BUTTON_NEGATIVE;
}
