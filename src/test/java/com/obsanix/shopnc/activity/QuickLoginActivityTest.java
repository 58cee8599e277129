/*
 * Robolectric tests for SMS quick login against ShopServer. codeSent() opens the screen, types a
 * mobile, sends a code and waits for the success toast; codeSentTo() then reads the real code from
 * the server's SMS log. The tests cover creating a member for a new mobile, logging in a known one
 * after a wrong code, and failures while offline, checking the saved user preferences each time.
 */
package com.obsanix.shopnc.activity;

import static com.obsanix.shopnc.activity.RegisterActivityTest.codeSentTo;
import static com.obsanix.shopnc.activity.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class QuickLoginActivityTest extends ShopTestBase {

	/** QuickLoginActivity as checkout opens it for a guest, with the code sent to mobile. */
	static QuickLoginActivity codeSent(String mobile) throws Exception {
		Intent intent = new Intent();
		intent.setClass(context(), QuickLoginActivity.class);
		QuickLoginActivity a = Robolectric.buildActivity(QuickLoginActivity.class, intent).setup().get();
		type(a, R.id.edit_phone, mobile);
		a.findViewById(R.id.Btn_send).performClick();
		// Sending is asynchronous, so the test waits for the toast instead of checking right after
		// the click.
		waitUntil("code sent", () -> ShadowToast.showedToast("验证码发送成功"));
		return a;
	}

	@Test
	public void quickLoginCreatesTheMemberOfANewMobile() throws Exception {
		final QuickLoginActivity a = codeSent("13700000077");
		type(a, R.id.edit_verify, codeSentTo("13700000077"));
		a.findViewById(R.id.textView1_qd).performClick();
		// The activity finishing is the sign that login succeeded.
		waitUntil("logged in", () -> a.isFinishing());
		JSONObject m = ShopServer.db().memberByMobile("13700000077");
		SharedPreferences sp = LoginActivityTest.user();
		assertEquals(m.getString("member_id"), sp.getString("member_id", null));
		assertEquals(m.getString("member_name"), sp.getString("username", null));
		// The saved key maps back to the same member on the server.
		assertEquals(m.getString("member_id"), ShopServer.db().memberByKey(sp.getString("key", null)).getString("member_id"));
	}

	@Test
	public void quickLoginFindsAKnownMobileAndRefusesAWrongCode() throws Exception {
		final QuickLoginActivity a = codeSent("13800000001");
		String code = codeSentTo("13800000001");
		// Picks a code that surely differs, because its first digit differs from the real code's
		// first digit.
		type(a, R.id.edit_verify, code.startsWith("0") ? "111111" : "000000");
		a.findViewById(R.id.textView1_qd).performClick();
		// Read right after the click, so the wrong code is refused at once, without waiting for
		// any request.
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		settle();
		assertFalse(a.isFinishing());
		// A refused code stores no login key.
		assertNull(LoginActivityTest.user().getString("key", null));

		type(a, R.id.edit_verify, code);
		a.findViewById(R.id.textView1_qd).performClick();
		waitUntil("logged in", () -> a.isFinishing());
		assertEquals("zhangsan", LoginActivityTest.user().getString("username", null));
		assertEquals("1", LoginActivityTest.user().getString("member_id", null));
	}

	@Test
	public void withoutANetworkTheUserIsToldAndCanSendAgain() throws Exception {
		final QuickLoginActivity a = codeSent("13800000001");
		type(a, R.id.edit_verify, codeSentTo("13800000001"));
		offline(() -> {
			a.findViewById(R.id.textView1_qd).performClick();
			waitUntil("login failed", () -> ShadowToast.showedToast("登录失败"));
			// A fresh screen, built while offline, shows that a failed send leaves the user able
			// to send again.
			QuickLoginActivity b = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
			type(b, R.id.edit_phone, "13800000001");
			b.findViewById(R.id.Btn_send).performClick();
			waitUntil("send failed", () -> ShadowToast.showedToast("验证码发送失败"));
			assertTrue(b.findViewById(R.id.Btn_send).isEnabled());
			return null;
		});
		// Neither failure stores a login key.
		assertNull(LoginActivityTest.user().getString("key", null));
	}
}
