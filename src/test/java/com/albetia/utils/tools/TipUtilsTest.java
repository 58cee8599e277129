package com.albetia.utils.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TipUtilsTest {

	@Test
	public void toastAndProgressDialogShowTheirText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		TipUtils.showToast(activity, SystemUtils.getResourceID(activity, "net_error", "string"));
		TextView toastText = (TextView) ShadowToast.getLatestToast().getView()
				.findViewById(SystemUtils.getResourceID(activity, "tv_toast_content", "id"));
		assertEquals("网络连接失败，请检查网络", toastText.getText().toString());

		TipUtils.showProgressDialog(activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView content = (TextView) dialog.findViewById(SystemUtils.getResourceID(activity, "tv_dialog_content", "id"));
		assertEquals("加载中…", content.getText().toString());
		TipUtils.dismissProgressDialog();
		assertFalse(dialog.isShowing());
	}
}
