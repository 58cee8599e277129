/*
 * Opens FastLoginActivity with an explicit Intent and checks that its content shows only the 快速登录
 * title and that the title bar's back area finishes it.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FastLoginActivityTest extends ShopTestBase {

	@Test
	public void showsItsTitleAndBackClosesIt() {
		FastLoginActivity a = Robolectric.buildActivity(FastLoginActivity.class,
				new Intent(context(), FastLoginActivity.class)).setup().get();
		assertEquals("[快速登录]", visibleText(a.findViewById(android.R.id.content)).toString());
		a.findViewById(R.id.title_back_click).performClick();
		assertTrue(a.isFinishing());
	}
}
