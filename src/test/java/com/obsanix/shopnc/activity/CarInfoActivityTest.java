/*
 * Builds CarInfoActivity directly from an explicit Intent and checks the visible text of its title
 * control.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.obsanix.shopnc.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 5: CarInfoActivity, which nothing starts, shows its title when started by its Intent. */
public class CarInfoActivityTest extends CarTestBase {

	@Test
	public void showsItsTitle() {
		CarInfoActivity a = Robolectric.buildActivity(CarInfoActivity.class,
				new Intent(context(), CarInfoActivity.class)).setup().get();
		// visibleText returns a list, so its toString puts the single title text in square
		// brackets, which explains the expected value.
		assertEquals("[车辆信息]", visibleText(a.findViewById(R.id.title_back_click)).toString());
	}
}
