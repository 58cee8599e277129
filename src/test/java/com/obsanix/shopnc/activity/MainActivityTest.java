/*
 * Tests the main screen: which tab icon is highlighted as tabs change, and the startup update
 * check against the server's "version" record. It also covers the update's download, progress bar
 * and refusal of the file, and the double back press that exits the app. Robolectric builds the
 * screens, and settle and waitUntil let background requests finish before assertions. System.exit
 * is caught by a temporary security manager so the test JVM keeps running.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;

import java.io.File;
import java.net.ServerSocket;
import java.security.Permission;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class MainActivityTest extends ShopTestBase {

	static final int[] TABS = { R.id.tab_rb_a, R.id.tab_rb_b, R.id.tab_rb_c, R.id.tab_rb_d };

	/** The resource of each tab's top icon. */
	static String icons(MainActivity main) {
		String[] out = new String[TABS.length];
		for (int i = 0; i < TABS.length; i++) {
			RadioButton tab = (RadioButton) main.findViewById(TABS[i]);
			// Index 1 of getCompoundDrawables is the top drawable, in left, top, right, bottom
			// order. Its source resource id is turned into an entry name so the assertions compare
			// names like home_l rather than numbers.
			out[i] = main.getResources().getResourceEntryName(shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId());
		}
		return Arrays.toString(out);
	}

	static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return main;
	}

	@Test
	public void switchingTabsSwapsTheIcons() throws Exception {
		MainActivity main = SplashActivityTest.launch().get();
		// The checked tab's icon ends in _l and the others end in _h.
		assertEquals("[home_l, shopp_h, steward_h, isme_h]", icons(main));
		main.findViewById(R.id.tab_rb_c).performClick();
		settle();
		assertEquals("[home_h, shopp_h, steward_l, isme_h]", icons(main));
		assertTrue(visibleText(main.findViewById(R.id.tab_content)).contains("车管家"));
		main.findViewById(R.id.tab_rb_b).performClick();
		settle();
		assertEquals("[home_h, shopp_l, steward_h, isme_h]", icons(main));
		assertTrue(visibleText(main.findViewById(R.id.tab_content)).contains("车商城"));
		assertFalse(visibleText(main.findViewById(R.id.tab_content)).contains("车管家"));
	}

	@Test
	public void aNewerVersionOnTheServerOffersTheUpdate() throws Exception {
		// The version record is changed in the server's database before the screen starts, because
		// the check runs while main() settles.
		JSONObject version = ShopServer.db().object("version");
		version.put("version_code", "2");
		version.put("version_name", "1.1");
		main();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
		assertEquals("立即更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("强行取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		// the server's file is the build's unsigned apk: downloaded whole, then refused and removed
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("the signature check", () -> "Error , Try Install B Again!".equals(ShadowToast.getTextOfLatestToast()));
		ProgressDialog bar = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The expected size is the length of the file named by the shop.apk property. The bar's
		// max and final progress must both equal that byte count, e.g. 1024 and 1024.
		int size = (int) new File(System.getProperty("shop.apk")).length();
		assertTrue(size > 0);
		assertEquals(size, bar.getMax());
		assertEquals(size, bar.getProgress());
		assertFalse(bar.isShowing());
		// A refused download removes its file from the cache directory and starts no install
		// activity.
		assertFalse(new File(context().getCacheDir(), "youchebang.apk").exists());
		assertNull(nextStartedActivity());
	}

	@Test
	public void aFailedDownloadClosesTheBarAndSaysSo() throws Exception {
		JSONObject version = ShopServer.db().object("version");
		version.put("version_name", "1.1");
		// Binding port 0 takes a free port, and closing it straight away leaves a port that is
		// expected to refuse connections.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		String host = System.getProperty("shop.host");
		// a file the server does not have (404), then a refused connection
		for (String url : new String[] { host + "/none.apk", host.replaceAll(":\\d+$", ":" + closed.getLocalPort()) + "/x.apk" }) {
			version.put("apk_url", url);
			// Resetting here makes each round's wait match that round's toast rather than the
			// previous one.
			ShadowToast.reset();
			main();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitUntil("the failure", () -> "Error , Try Install B Again!".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void theSameVersionOffersNothing() throws Exception {
		main();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Turns System.exit into a SecurityException, so that the test's JVM lives on. */
	static class NoExit extends SecurityManager {
		/**
		 * Allows every other check, including the setSecurityManager call in the finally block
		 * that puts the earlier manager back.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			// The message carries the status, so the test can assert that the app exits with 0.
			throw new SecurityException("exit " + status);
		}
	}

	static void back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backTwiceWithinTwoSecondsFinishes() throws Exception {
		MainActivity main = main();
		// The first press shows the prompt toast and keeps the screen. After more than two
		// seconds, the second press counts as a new first press and shows the prompt again.
		back(main);
		assertEquals("再按一次退出有车邦", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		int toasts = ShadowToast.shownToastCount();
		Thread.sleep(2100); // the app reads the wall clock
		back(main);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("再按一次退出有车邦", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new NoExit());
		String exit = null;
		try {
			// The third press comes within two seconds of the second, so it reaches
			// System.exit(0), which NoExit turns into this exception.
			back(main);
		} catch (SecurityException e) {
			exit = e.getMessage();
		} finally {
			System.setSecurityManager(before);
		}
		assertEquals("exit 0", exit);
		assertTrue(main.isFinishing());
	}
}
