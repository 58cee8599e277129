/*
 * Robolectric tests for sign-up: phone verification by SMS, then the register form. Each step
 * checks both the local checks, which toast at once, and server refusals, which need waitUntil; it
 * also checks that the send button is enabled again after any failure. codeSentTo() and type() are
 * reused by other tests.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;


import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class RegisterActivityTest extends ShopTestBase {

	/** The code in the last SMS text that the server keeps for the mobile. */
	public static String codeSentTo(String mobile) {
		// Strips every non-digit, so the result is the code only when the message holds no other
		// digits.
		return ShopServer.db().lastSms(mobile).replaceAll("\\D", "");
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void registerFromLogin() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register).performClick();
		Intent toVerify = nextStartedActivity();
		assertEquals(VerifyPhoneActivity.class.getName(), toVerify.getComponent().getClassName());
		final VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class, toVerify).setup().get();

		// Ten digits are refused locally, before any request.
		type(verify, R.id.edit_phone, "1380000009");
		verify.findViewById(R.id.Btn_send).performClick();
		assertEquals("手机号码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		assertTrue(verify.findViewById(R.id.Btn_send).isEnabled());

		// Eleven digits pass the local check, but the server refuses a number starting with 2,
		// giving both toasts.
		type(verify, R.id.edit_phone, "23800000099");
		verify.findViewById(R.id.Btn_send).performClick();
		waitUntil("refused", () -> ShadowToast.showedToast("验证码发送失败"));
		assertTrue(ShadowToast.showedToast("手机号码格式不正确"));
		assertTrue(verify.findViewById(R.id.Btn_send).isEnabled());
		offline(() -> {
			verify.findViewById(R.id.Btn_send).performClick();
			// After an offline failure the send button comes back enabled.
			waitUntil("send again", () -> verify.findViewById(R.id.Btn_send).isEnabled());
			return null;
		});

		type(verify, R.id.edit_phone, "13800000099");
		verify.findViewById(R.id.Btn_send).performClick();
		waitUntil("code sent", () -> ShadowToast.showedToast("验证码发送成功"));
		// After a successful send the button stays disabled.
		assertFalse(verify.findViewById(R.id.Btn_send).isEnabled());
		String code = codeSentTo("13800000099");
		assertEquals(6, code.length());
		// Typing the right code is enough: the screen finishes and starts registration with no
		// extra click.
		type(verify, R.id.edit_verify, code);
		assertTrue(verify.isFinishing());
		Intent toRegister = nextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());

		final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		// The verified phone fills in the username.
		assertEquals("13800000099", ((EditText) reg.findViewById(R.id.username)).getText().toString());
		type(reg, R.id.password, "pw2024");
		type(reg, R.id.confirm_password, "pw2024");
		reg.findViewById(R.id.bt_register).performClick();
		waitUntil("registered", () -> reg.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		JSONObject m = ShopServer.db().memberByName("13800000099");
		assertEquals("pw2024", m.getString("member_passwd"));
		assertEquals("13800000099", LoginActivityTest.user().getString("username", null));
		// The password is not kept in the user preferences, only the username.
		assertNull(LoginActivityTest.user().getString("password", null));
	}

	@Test
	public void aWrongCodeOrATakenNameDoesNotRegister() throws Exception {
		VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class).setup().get();
		type(verify, R.id.edit_phone, "13800000098");
		verify.findViewById(R.id.Btn_send).performClick();
		waitUntil("code sent", () -> ShadowToast.showedToast("验证码发送成功"));
		String wrong = codeSentTo("13800000098").startsWith("0") ? "111111" : "000000";
		type(verify, R.id.edit_verify, wrong);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(verify.isFinishing());
		// A wrong code starts no activity.
		assertNull(nextStartedActivity());

		final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
				new Intent(context(), RegisterActivity.class).putExtra("phone", "13800000098")).setup().get();
		type(reg, R.id.username, "zhangsan");
		type(reg, R.id.password, "pw2024");
		type(reg, R.id.confirm_password, "pw2025");
		reg.findViewById(R.id.bt_register).performClick();
		// Mismatched passwords are refused locally.
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.confirm_password, "pw2024");
		reg.findViewById(R.id.bt_register).performClick();
		waitUntil("refused", () -> ShadowToast.showedToast("注册失败"));
		assertTrue(ShadowToast.showedToast("用户名已存在"));
		assertFalse(reg.isFinishing());
		// The existing member's password is unchanged.
		assertEquals("123456", ShopServer.db().memberByName("zhangsan").getString("member_passwd"));
	}
}
