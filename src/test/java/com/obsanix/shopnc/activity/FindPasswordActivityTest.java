/*
 * Tests the password-reset screen against ShopServer. codeSent types a mobile number, taps the
 * send button and waits for the sent toast; tests then type the code the server recorded for that
 * number. Entering the right code reveals the new-password section, and submitting changes
 * member_passwd and finishes the screen. Wrong codes, empty passwords and a second send are
 * checked as well.
 */
package com.obsanix.shopnc.activity;

import static com.obsanix.shopnc.activity.RegisterActivityTest.codeSentTo;
import static com.obsanix.shopnc.activity.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.time.Duration;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class FindPasswordActivityTest extends ShopTestBase {

	static FindPasswordActivity codeSent(Intent intent, String mobile) throws Exception {
		FindPasswordActivity a = Robolectric.buildActivity(FindPasswordActivity.class, intent).setup().get();
		type(a, R.id.EditText01, mobile);
		a.findViewById(R.id.button2).performClick();
		// Returns only once the 验证码已发送 toast has appeared, so callers can read the code the server
		// stored for the number.
		waitUntil("code sent", () -> ShadowToast.showedToast("验证码已发送"));
		return a;
	}

	@Test
	public void findPasswordFromLoginThenLogInWithTheNewOne() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.find_password).performClick();
		Intent intent = nextStartedActivity();
		assertEquals(FindPasswordActivity.class.getName(), intent.getComponent().getClassName());
		final FindPasswordActivity a = codeSent(intent, "13800000001");
		// The send button turns into a countdown label, which reads 59s just after sending.
		assertEquals("59s", ((Button) a.findViewById(R.id.button2)).getText().toString());
		type(a, R.id.editText1, codeSentTo("13800000001"));
		// Typing the right code alone reveals the lin section; no submit tap is needed.
		assertEquals(View.VISIBLE, a.findViewById(R.id.lin).getVisibility());
		type(a, R.id.editText2, "newpass1");
		a.findViewById(R.id.button1).performClick();
		waitUntil("password changed", () -> a.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("newpass1", ShopServer.db().member("1").getString("member_passwd"));

		final LoginActivity again = LoginActivityTest.login(new Intent(context(), LoginActivity.class), "zhangsan", "newpass1");
		waitUntil("logged in", () -> again.isFinishing());
		assertNotNull(ShopServer.db().memberByKey(LoginActivityTest.user().getString("key", null)));
	}

	@Test
	public void aWrongCodeOrAnEmptyPasswordChangesNothing() throws Exception {
		FindPasswordActivity a = codeSent(new Intent(context(), FindPasswordActivity.class), "13800000001");
		String code = codeSentTo("13800000001");
		// Picks a six-digit code that cannot equal the real one: 111111 if the sent code starts
		// with 0, otherwise 000000.
		type(a, R.id.editText1, code.startsWith("0") ? "111111" : "000000");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.lin).getVisibility());

		type(a, R.id.editText1, code);
		a.findViewById(R.id.button1).performClick();
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		// settle lets anything the submit might have started run out, so the isFinishing and
		// unchanged 123456 checks mean something.
		settle();
		assertFalse(a.isFinishing());
		assertEquals("123456", ShopServer.db().member("1").getString("member_passwd"));
	}

	@Test
	public void aSecondCodeRestartsTheCountdown() throws Exception {
		FindPasswordActivity a = codeSent(new Intent(context(), FindPasswordActivity.class), "13800000001");
		ShadowToast.reset();
		a.findViewById(R.id.button2).performClick();
		waitUntil("code sent again", () -> ShadowToast.showedToast("验证码已发送"));
		// One second after the resend the label reads 58s, so the countdown restarted from the
		// second send and did not carry on from the first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("58s", ((Button) a.findViewById(R.id.button2)).getText().toString());
		// Both sends reached the server's SMS log for this number.
		assertEquals(2, ShopServer.db().smsTo("13800000001").size());
	}
}
