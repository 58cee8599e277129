/*
 * Drives login through the UI against the test shop server, starting from the main screen's My tab
 * and moving to LoginActivity. After login it checks the "user" preferences, the server's member
 * and chat-token rows, and what the My tab shows. The helpers build screens with Robolectric and
 * settle their background work before the tests read them. The second test covers the empty-field
 * checks and a rejected password.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class LoginActivityTest extends ShopTestBase {

	/** The main screen with the My tab checked (as a user taps it), once its start work has settled. */
	public static ActivityController<MainActivity> myTab() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		main.get().findViewById(R.id.tab_rb_d).performClick();
		settle();
		// Empties the queue of started activities, so a caller's next nextStartedActivity call
		// sees only what it triggered itself.
		while (nextStartedActivity() != null) {
		}
		return main;
	}

	static SharedPreferences user() {
		return context().getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	/**
	 * Opens LoginActivity with the given intent, types both fields, taps the button and settles.
	 * It returns the still-live activity, and that activity finishing is the sign of a successful
	 * login.
	 */
	static LoginActivity login(Intent intent, String name, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) a.findViewById(R.id.loginaccount)).setText(name);
		((EditText) a.findViewById(R.id.loginpassword)).setText(password);
		a.findViewById(R.id.btn_login).performClick();
		settle();
		return a;
	}

	@Test
	public void logInFromTheMyTab() throws Exception {
		ActivityController<MainActivity> main = myTab();
		Activity home = main.get();
		TextView lout = (TextView) home.findViewById(R.id.lout);
		assertEquals("点击登录", lout.getText().toString());
		lout.performClick();
		Intent toLogin = nextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// The main screen is paused while login runs and resumed further down. The checks after
		// that resume expect the My tab to show the logged-in member.
		main.pause();

		final LoginActivity a = login(toLogin, "zhangsan", "123456");
		waitUntil("login closes", () -> a.isFinishing());
		SharedPreferences sp = user();
		assertEquals("zhangsan", sp.getString("username", null));
		// Only the name is kept in the preferences, never the password. The saved key must resolve
		// to member 1 on the server.
		assertNull(sp.getString("password", null));
		assertEquals("1", sp.getString("member_id", null));
		assertEquals("1", ShopServer.db().memberByKey(sp.getString("key", null)).getString("member_id"));
		assertEquals(ShopServer.db().member("1").getString("member_avatar"), sp.getString("icon", null));
		// the chat token was fetched for the member, and the chat stand-in connected
		waitUntil("chat connected", () -> ShadowToast.showedToast("客服系统登录"));
		assertEquals(sp.getString("icon", null), ShopServer.db().find("rong_token", "username", "zhangsan").getString("icon"));

		main.resume();
		settle();
		String points = ShopServer.db().member("1").getString("member_points");
		waitUntil("points shown", () -> ("经验值:" + points).equals(((TextView) home.findViewById(R.id.piont)).getText().toString()));
		assertEquals("zhangsan", ((TextView) home.findViewById(R.id.tv_username)).getText().toString());
		assertEquals("退出登录", lout.getText().toString());
	}

	@Test
	public void emptyFieldsAndAWrongPasswordDoNotLogIn() throws Exception {
		// The empty-field checks answer at once with a toast, so no wait is needed. Only the wrong
		// password goes to the server and is awaited.
		LoginActivity a = login(new Intent(context(), LoginActivity.class), "", "123456");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.loginaccount)).setText("zhangsan");
		((EditText) a.findViewById(R.id.loginpassword)).setText("");
		a.findViewById(R.id.btn_login).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.loginpassword)).setText("654321");
		a.findViewById(R.id.btn_login).performClick();
		waitUntil("failure shown", () -> ShadowToast.showedToast("登录失败！"));
		assertTrue(ShadowToast.showedToast("用户名或密码错误"));
		assertFalse(a.isFinishing());
		// A refused login stores no key in the preferences.
		assertNull(user().getString("key", null));
	}
}
