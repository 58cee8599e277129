package com.obsanix.shopnc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The linked apk keeps R.java's ids, and the manifest is the one Robolectric reads. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ResourcesTest {
	@Test
	public void linkedResourcesKeepTheIdsOfRJava() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		assertEquals("车主商城", context.getString(R.string.app_name));
		assertEquals("1.0", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
	}
}
