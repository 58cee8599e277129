/*
 * Robolectric tests of the My tab of MainActivity and the screens it opens: logging out through
 * the confirm dialog, editing the nickname across two chained screens, a login that expires while
 * the screen is being left, and the chat list entry. myTabOfZhangsan gives the first two tests a
 * tab whose member data has already arrived. started checks which class the app asked to start and
 * hands back the Intent. Robolectric does not launch started Activities by itself, so each hop to
 * the next screen is a buildActivity on that captured Intent. ShopServer.db() holds the server's
 * side, and the tests read it to see what the app sent.
 */
package com.obsanix.shopnc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;
import com.obsanix.shopnc.activity.ConversationListActivity;
import com.obsanix.shopnc.activity.LoginActivityTest;
import com.obsanix.shopnc.activity.MainActivity;
import com.obsanix.shopnc.activity.UpdateUseInfoActivity;
import com.obsanix.shopnc.activity.UserNameUpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class MyInfoFragmentTest extends ShopTestBase {

	/** zhangsan logged in as LoginActivity leaves it, and the My tab shown with the member loaded. */
	static Activity myTabOfZhangsan() throws Exception {
		logIn("zhangsan");
		// The password and avatar are written into the "user" preferences by hand, so the logout
		// test's null checks on them prove they were cleared rather than never set.
		context().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("password", "123456")
				.putString("icon", ShopServer.db().member("1").getString("member_avatar")).commit();
		final Activity main = LoginActivityTest.myTab().get();
		// The points label is the sign that the member request has come back; checking the tab
		// before then would race it.
		waitUntil("member loaded", () -> ((TextView) main.findViewById(R.id.piont)).getText().length() > 0);
		return main;
	}

	/**
	 * Takes the next Intent the app started and fails unless it targets cls, so a wrong hop fails
	 * at the click that caused it; if nothing was started, getComponent on null throws instead.
	 */
	static Intent started(Class<?> cls) {
		Intent i = nextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void logOutFromTheMyTab() throws Exception {
		Activity main = myTabOfZhangsan();
		TextView lout = (TextView) main.findViewById(R.id.lout);
		assertEquals("退出登录", lout.getText().toString());
		lout.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出登录？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// settle comes before the checks so the work the confirm click started has finished when
		// they run.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();

		SharedPreferences sp = context().getSharedPreferences("user", Context.MODE_PRIVATE);
		// All four keys must be gone, including the two that myTabOfZhangsan wrote.
		for (String k : new String[] { "username", "key", "password", "icon" }) {
			assertNull(k, sp.getString(k, null));
		}
		assertEquals("点击登录", lout.getText().toString());
		assertEquals("", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
		assertEquals("", ((TextView) main.findViewById(R.id.piont)).getText().toString());
		// the chat signs in again as a guest
		boolean guest = false;
		// Any rong_token row with the guest prefix is enough, so rows left by zhangsan's own chat
		// sign-in do not fail the test.
		for (JSONObject row : ShopServer.db().table("rong_token")) {
			guest |= row.getString("username").startsWith("游客-");
		}
		assertTrue(guest);
	}

	@Test
	public void editTheNicknameFromTheMyTab() throws Exception {
		Activity main = myTabOfZhangsan();
		main.findViewById(R.id.btn_bianji).performClick();
		Intent toInfo = started(UpdateUseInfoActivity.class);
		// The info screen gets the member id and the avatar through extras, the avatar under the
		// key avator.
		assertEquals("1", toInfo.getStringExtra("member_id"));
		assertEquals(ShopServer.db().member("1").getString("member_avatar"), toInfo.getStringExtra("avator"));
		ActivityController<UpdateUseInfoActivity> info = Robolectric.buildActivity(UpdateUseInfoActivity.class, toInfo).setup();
		TextView nick = (TextView) info.get().findViewById(R.id.user_nickname);
		assertEquals("zhangsan", nick.getText().toString());

		nick.performClick();
		Intent toEdit = started(UserNameUpdateActivity.class);
		// info is paused while the edit screen is on top, as the system would do, and resumed only
		// after the save, so the last check sees what the info screen shows once it comes back.
		info.pause();
		final UserNameUpdateActivity edit = Robolectric.buildActivity(UserNameUpdateActivity.class, toEdit).setup().get();
		edit.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		((EditText) edit.findViewById(R.id.dt_username)).setText("老张");
		edit.findViewById(R.id.tv_save).performClick();
		// The edit screen finishing is the sign the save is done; the new nickname is then read
		// from member_truename in ShopServer's data.
		waitUntil("saved", () -> edit.isFinishing());
		assertEquals("老张", ShopServer.db().member("1").getString("member_truename"));
		info.resume();
		assertEquals("老张", nick.getText().toString());
	}

	@Test
	public void anExpiredLoginReportedAfterLeavingShowsNothing() throws Exception {
		// logIn's result is what db().logout takes, so the app keeps a login that the server has
		// already ended and the tab's request comes back as expired.
		ShopServer.db().logout(logIn("zhangsan"));
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		c.get().findViewById(R.id.tab_rb_d).performClick();
		c.get().getSupportFragmentManager().executePendingTransactions();
		Thread.sleep(300); // the shop's answer comes before the user leaves, and is handled after
		// The screen is torn down before settle, so the expiry answer is handled after the user
		// has left and must show no toast.
		c.pause().stop().destroy();
		settle();
		assertFalse(ShadowToast.showedToast("您的登录信息已过期，请重新登录！"));
	}

	@Test
	public void chatListFromTheMyTab() throws Exception {
		Activity main = LoginActivityTest.myTab().get();
		TextView chat = (TextView) main.findViewById(R.id.title_right_text);
		assertEquals("会话", chat.getText().toString());
		chat.performClick();
		Activity list = Robolectric.buildActivity(ConversationListActivity.class, started(ConversationListActivity.class)).setup().get();
		// visibleText gives the shown texts in order: the title and the notice that there are no
		// conversations.
		assertEquals("[会话, 暂无会话]", visibleText(list.findViewById(android.R.id.content)).toString());
		assertNotNull(list.findViewById(R.id.conversationlist));
	}
}
