/*
 * Drives the launcher entry: the splash shows the version and a fade, saves the server's banners,
 * then starts the main screen once. Either the splash or the main screen fills `bannerDao` and the
 * `banners` cache entry, whichever runs first without a cached entry. Helpers here are shared so
 * that other tests can start the app the same way and compare banners as "id:img" strings.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;
import com.obsanix.shopnc.db.bannerDao;
import com.obsanix.shopnc.entity.Banner;
import com.obsanix.shopnc.util.ACache;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shopserver.ShopServer;

public class SplashActivityTest extends ShopTestBase {

	/**
	 * Uses the launcher `Intent` (`ACTION_MAIN` with `CATEGORY_LAUNCHER`), as the system would.
	 */
	static ActivityController<SplashActivity> startSplash() {
		return Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
	}

	/**
	 * Waits for the splash's delayed start, then consumes that `Intent`. A later
	 * `nextStartedActivity` therefore sees only starts that came after it.
	 */
	static Intent awaitMainStarted() throws Exception {
		waitUntil("MainActivity started",
				() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent i = nextStartedActivity();
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The app as the launcher starts it: the splash, then the main screen that it opens. */
	public static ActivityController<MainActivity> launch() throws Exception {
		startSplash();
		// The main screen is built from the very `Intent` the splash sent, so its extras carry
		// over.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, awaitMainStarted()).setup();
		settle();
		return main;
	}

	static List<String> ids(List<Banner> banners) {
		List<String> out = new ArrayList<String>();
		for (Banner b : banners) {
			// Uses the same "id:img" format as `serverBanners`, so the saved list and the server
			// list compare as equal only if their order matches.
			out.add(b.getId() + ":" + b.getImg());
		}
		return out;
	}

	/** The server's banners of one position, as "id:img". */
	public static List<String> serverBanners(int position) {
		List<String> out = new ArrayList<String>();
		for (JSONObject b : ShopServer.db().where("banner", "position_id", position)) {
			out.add(b.getString("carousel_figure_id") + ":" + b.getString("img_url"));
		}
		return out;
	}

	@Test
	public void launchShowsTheVersionSavesTheBannersAndOpensTheMainScreen() throws Exception {
		final SplashActivity splash = startSplash().get();
		assertEquals("1.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
		Animation fade = shadowOf((View) splash.findViewById(R.id.splash_root)).getAnimations().get(0);
		assertTrue(fade instanceof AlphaAnimation);
		// The fade lasts 2000 ms.
		assertEquals(2000, fade.getDuration());

		awaitMainStarted();
		waitUntil("splash finished", () -> splash.isFinishing());
		assertNotNull(ACache.get(splash).getAsJSONObject("banners"));
		bannerDao dao = new bannerDao(splash);
		// Banner positions 1 to 3 must each match the server row for row. Position 1 must have
		// exactly 3 banners, so an empty seed would not pass.
		for (int position = 1; position <= 3; position++) {
			assertEquals(serverBanners(position), ids(dao.get_banner(position)));
		}
		assertEquals(3, dao.get_banner(1).size());
	}

	@Test
	public void comingBackToTheSplashOpensTheMainScreenOnce() throws Exception {
		// Cycling pause, stop, restart and resume must not schedule a second start. After the
		// first start is consumed, none may remain.
		startSplash().pause().stop().restart().resume();
		awaitMainStarted();
		settle();
		assertNull(nextStartedActivity());
	}

	@Test
	public void withTheBannersCachedNeitherScreenSavesThemAgain() throws Exception {
		// The cached entry holds an empty `datas` object for 86400 seconds. Its mere presence must
		// stop both screens from saving, so the DAO stays empty.
		ACache.get(context()).put("banners", new org.json.JSONObject("{\"datas\":{}}"), 86400);
		startSplash();
		Intent main = awaitMainStarted();
		Robolectric.buildActivity(MainActivity.class, main).setup();
		settle();
		assertTrue(new bannerDao(context()).get_banner(1).isEmpty());
	}

	@Test
	public void withoutTheCacheTheMainScreenSavesTheBannersItself() throws Exception {
		// Starting the main screen without the splash shows that it saves the banners itself when
		// nothing is cached.
		Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		assertEquals(serverBanners(2), ids(new bannerDao(context()).get_banner(2)));
		assertNotNull(ACache.get(context()).getAsJSONObject("banners"));
	}
}
