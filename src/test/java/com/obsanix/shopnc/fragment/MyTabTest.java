/*
 * Checks the My tab of MainActivity from the outside, opened through CarMallFragmentTest's tab and
 * shownTab. Logged out, every entry in NEED_LOGIN must send to LoginActivity, and all of them
 * except the logout row also toast "请登录", while About us opens article 22 without a login. Logged
 * in as zhangsan, the tab shows the name, the points and an avatar other than the default icon.
 */
package com.obsanix.shopnc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;
import com.obsanix.shopnc.activity.LoginActivity;
import com.obsanix.shopnc.activity.MainActivity;
import com.obsanix.shopnc.activity.SingleArticle;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyTabTest extends ShopTestBase {

	/**
	 * The entries that must ask for a login; a new entry on the tab that needs one belongs here
	 * too.
	 */
	static final int[] NEED_LOGIN = { R.id.order_item_click, R.id.my_subscribe, R.id.my_card, R.id.address_manage,
			R.id.my_collect, R.id.discount_coupon, R.id.my_prestore, R.id.return_goods, R.id.btn_bianji, R.id.lout };

	@Test
	public void loggedOutEveryEntrySendsToLogin() throws Exception {
		View page = CarMallFragmentTest.shownTab(CarMallFragmentTest.tab(R.id.tab_rb_d));
		assertEquals("点击登录", ((TextView) page.findViewById(R.id.lout)).getText().toString());
		for (int id : NEED_LOGIN) {
			// The toasts are reset before each click so the toast check sees only what this entry
			// showed.
			ShadowToast.reset();
			page.findViewById(id).performClick();
			Intent i = nextStartedActivity();
			// The id's resource name labels each assertion, so a failure names the entry.
			String entry = page.getResources().getResourceEntryName(id);
			assertNotNull(entry, i);
			assertEquals(entry, LoginActivity.class.getName(), i.getComponent().getClassName());
			// The logged-out logout row reads 点击登录 and goes straight to login without the toast.
			if (id != R.id.lout) {
				assertTrue(entry, ShadowToast.showedToast("请登录"));
			}
		}
		page.findViewById(R.id.aboutus).performClick();
		Intent about = nextStartedActivity();
		assertEquals(SingleArticle.class.getName(), about.getComponent().getClassName());
		assertEquals("22", about.getStringExtra("id"));
	}

	@Test
	public void loggedInTheTabShowsTheNamePointsAndAvatar() throws Exception {
		logIn("zhangsan");
		MainActivity main = CarMallFragmentTest.tab(R.id.tab_rb_d);
		View page = CarMallFragmentTest.shownTab(main);
		assertEquals("退出登录", ((TextView) page.findViewById(R.id.lout)).getText().toString());
		assertEquals("zhangsan", ((TextView) page.findViewById(R.id.tv_username)).getText().toString());
		assertEquals("经验值:120", ((TextView) page.findViewById(R.id.piont)).getText().toString());
		Drawable avatar = ((ImageView) page.findViewById(R.id.iv_image)).getDrawable();
		// Under Robolectric getCreatedFromResId is the resource the drawable came from; anything
		// but the default icon means a loaded avatar was set.
		assertNotEquals(R.drawable.login_user_default_icon, shadowOf(avatar).getCreatedFromResId());
	}
}
