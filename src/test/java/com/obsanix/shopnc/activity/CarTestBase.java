/*
 * Helpers shared by the car tests: MainActivity on a chosen tab, the last started Intent built
 * into a live activity, row taps by text or position, a simulated swipe, and a finished screen's
 * result delivered to its caller. Each helper settles or idles the main looper after acting, so
 * the next assertion sees the screen after its queued work. follow and returnResult are used
 * together for screens started for a result.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;

import org.robolectric.Robolectric;

/** Helpers of the car tests: tabs, started screens, taps and swipes. */
public abstract class CarTestBase extends ShopTestBase {

	/** The main screen (as the splash starts it) showing tab 0..3, its work settled. */
	static MainActivity mainOnTab(int radioId) {
		// Settling before the tab click lets the main screen's start-up work finish before the tab
		// switch.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		((RadioButton) main.findViewById(radioId)).performClick();
		settle();
		return main;
	}

	static MainActivity mainOnButlerTab() {
		return mainOnTab(R.id.tab_rb_c);
	}

	/** Creates the activity the app just started (the next started intent must be of that class). */
	static <T extends Activity> T follow(Class<T> cls) {
		Intent next = nextStartedActivity();
		assertNotNull("no screen was started", next);
		// Comparing the component class name makes a wrong screen fail with a clear message before
		// anything is built.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		T a = Robolectric.buildActivity(cls, next).setup().get();
		settle();
		return a;
	}

	/** Taps the row of the adapter view whose item (as text) equals text. */
	static void clickItem(AdapterView<?> list, String text) {
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			Object item = a.getItem(i);
			// Items are matched by String.valueOf, so their label must come from toString. Null
			// items are skipped, the first match wins, and no match throws an AssertionError.
			if (item != null && text.equals(String.valueOf(item))) {
				list.performItemClick(a.getView(i, null, list), i, a.getItemId(i));
				settle();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	static void clickItem(AdapterView<?> list, int position) {
		Adapter a = list.getAdapter();
		// A fresh row is built with a null convertView, and the position must lie within the
		// adapter's count.
		list.performItemClick(a.getView(position, null, list), position, a.getItemId(position));
		settle();
	}

	/** A finger put down at (x1,y1) on v, moved and lifted at (x2,y2). */
	static void swipe(View v, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		// Three events 50 ms apart. The move jumps straight to the end point, so the view sees one
		// movement of (x2 - x1, y2 - y1).
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
		// Idling runs any scroll or animation work that the touch posted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The result a finished screen gave, handed to the screen that started it for that result. */
	static void returnResult(Activity caller, Activity callee) {
		// receiveResult matches the result to the caller's request through the Intent that started
		// the callee.
		Intent started = callee.getIntent();
		shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		settle();
	}
}
