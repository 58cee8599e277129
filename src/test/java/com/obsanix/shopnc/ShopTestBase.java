/*
 * Gives the app's tests one harness around a single running ShopServer. The Runner's static block
 * starts the server and publishes its address as shop.host, keeps the server and fastjson classes
 * outside every Robolectric sandbox so all test classes reach the same instance, and sets
 * shop.location for each test before the application is built. The @Before hook then restores the
 * server's seed data and clears DBHelper's static instance, so no test sees another's writes.
 * Static helpers drive the paused main looper until background work goes quiet or a condition
 * holds, take the server down for offline cases, log a seeded member in through the "user"
 * preferences, and read text out of view trees.
 */
package com.obsanix.shopnc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import shopserver.ShopServer;

/**
 * Base of the tests that run the app against the replacement server (stubs/server). Its runner
 * starts the server once per JVM on a free loopback port and sets the system property shop.host
 * before any test class or app class (Constant reads it once) is loaded; the server's classes (and
 * fastjson, whose objects they hand out) are shared by all Robolectric sandboxes. Before each test,
 * before the application starts, the phone is put at {@link #LOCATION} or where the test's
 * {@link At} says (the application takes a fix when it starts); then the server's state goes back
 * to the seed and the banner DB helper's process-wide instance is dropped.
 */
@RunWith(ShopTestBase.Runner.class)
public abstract class ShopTestBase {
	/** A seeded city (lat,lng,city) where the location stand-in puts the phone. */
	public static final String LOCATION = "22.5431,114.0579,深圳市";

	/** Where the phone is during a test (method or class): "lat,lng,city", or "" for no fix. */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.METHOD, ElementType.TYPE })
	public @interface At {
		// An empty value makes beforeTest clear shop.location; an At on a method overrides one on
		// its class.
		String value();
	}

	/**
	 * Loading this class runs the static block, so shop.host exists before any sandbox loads the
	 * app's classes.
	 */
	public static class Runner extends RobolectricTestRunner {
		static {
			// Runs once per JVM because the Runner class is loaded once by JUnit's own loader; the
			// value start() returns becomes shop.host.
			System.setProperty("shop.host", ShopServer.start());
		}

		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// Classes in these packages come from the runner's loader rather than each sandbox's,
			// so every test class talks to the one running server and gets fastjson objects of the
			// same classes it uses.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("shopserver").doNotAcquirePackage("com.alibaba.fastjson")
					// packages are left out of the sandbox cache's key, classes are not: without this,
					// a sandbox made for another test class (with its own copy of the server) is reused
					.doNotAcquireClass("shopserver.ShopServer").build();
		}

		@Override
		protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
			// Precedence is method annotation, then class annotation, then LOCATION.
			At at = method.getAnnotation(At.class);
			if (at == null) {
				at = getTestClass().getJavaClass().getAnnotation(At.class);
			}
			String where = at == null ? LOCATION : at.value();
			// Removing the property, not setting it to "", keeps a previous test's fix from
			// carrying over.
			if (where.isEmpty()) {
				System.clearProperty("shop.location");
			} else {
				System.setProperty("shop.location", where);
			}
			// Set before super.beforeTest because Robolectric creates the application there, and
			// its startup fix must read this test's value.
			super.beforeTest(sandbox, method, bootstrappedMethod);
		}
	}

	@Before
	public void resetShop() throws Exception {
		// The server is shared across sandboxes, so without this a test would see rows written by
		// the tests before it.
		ShopServer.reset();
		// DBHelper keeps one helper per process; each test has a new application and data folder.
		Field f = Class.forName("com.obsanix.shopnc.db.DBHelper").getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	protected static Context context() {
		// A new application per test, so contexts must not be cached across tests.
		return RuntimeEnvironment.getApplication();
	}

	/** Logs the seeded member in on the server and stores name and key as LoginActivity does. */
	protected static String logIn(String username) {
		// The username must be a seeded member: memberByName supplies member_id, and the key is
		// whatever the server now accepts for that session.
		String key = ShopServer.db().loginByName(username);
		// commit() writes synchronously, so the values are in place before the test starts any
		// activity.
		context().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("username", username).putString("key", key)
				.putString("member_id", ShopServer.db().memberByName(username).getString("member_id"))
				.commit();
		return key;
	}

	/**
	 * Runs the main looper's due tasks until the app's worker threads ("Thread-N" and the image
	 * loader's pool) have ended or are parked and nothing more is due; at most timeoutMs.
	 */
	public static void settle(long timeoutMs) {
		// Quiet means no watched thread was RUNNABLE on a pass; four quiet passes in a row, about
		// 100 ms with the 25 ms sleeps, are required, and any busy pass resets the count to zero.
		long end = System.currentTimeMillis() + timeoutMs;
		int quiet = 0;
		Thread busy = null;
		while (System.currentTimeMillis() < end) {
			// idle() runs only tasks already due on the paused main looper, which is where results
			// that worker threads post back are handled.
			shadowOf(Looper.getMainLooper()).idle();
			busy = null;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				String n = t.getName();
				// Threads in WAITING, BLOCKED or TIMED_WAITING count as parked, so an idle pool
				// thread waiting for work does not hold settle open.
				if ((n.startsWith("Thread-") || n.startsWith("uil-pool")) && t.getState() == Thread.State.RUNNABLE) {
					busy = t;
				}
			}
			quiet = busy != null ? 0 : quiet + 1;
			if (quiet >= 4) {
				return;
			}
			sleep(25);
		}
		// A timeout does not throw: it prints the last busy thread's stack and returns, leaving
		// the test to fail on its own assertions.
		if (busy != null) {
			System.err.println("settle: still busy after " + timeoutMs + " ms: " + busy.getName() + " at "
					+ java.util.Arrays.toString(busy.getStackTrace()));
		}
	}

	/**
	 * 15 seconds is the default ceiling; settle returns as soon as four quiet passes are seen.
	 */
	public static void settle() {
		settle(15000);
	}

	/** Runs the main looper's due tasks until the condition holds; fails after timeoutMs. */
	public static void waitUntil(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
		// The condition is always called at least once and once more after the deadline before
		// failing; an exception from the condition propagates unchanged.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(20);
		}
	}

	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		waitUntil(what, 15000, condition);
	}

	/** Runs r with the server stopped, as on a phone without a network; then starts it again on its port. */
	public static <T> T offline(Callable<T> r) throws Exception {
		// The port is the text after the last ':' of base(); a base ending in ":8123" restarts on
		// 8123, so the shop.host the app already read stays valid.
		String base = ShopServer.base();
		ShopServer.stop();
		try {
			return r.call();
		} finally {
			// In finally so the server comes back even when r throws or fails an assertion.
			ShopServer.start(Integer.parseInt(base.substring(base.lastIndexOf(':') + 1)));
		}
	}

	/** The next activity started anywhere in the app (null if none), as the host sees it. */
	public static Intent nextStartedActivity() {
		// Each call removes the intent it returns from the queue, so a caller that skips an intent
		// cannot see it again.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The text of every shown TextView (buttons and tabs included) under root, in tree order. */
	public static List<String> visibleText(View root) {
		// Text comes from the view hierarchy only; whether a view is drawn inside the window is
		// not checked, so scrolled-off children still count.
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// INVISIBLE or GONE hides the view's whole subtree, even children marked VISIBLE.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			String s = ((TextView) v).getText().toString().trim();
			// Blank text, after trim, is left out.
			if (s.length() > 0) {
				out.add(s);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag the catch cleared; the sleep simply ends early.
			Thread.currentThread().interrupt();
		}
	}
}
