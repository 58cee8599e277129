package com.albetia.utils.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.albetia.utils.Loopback;
import com.albetia.utils.model.VersionModel;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VersionUtilsTest {

	private final Loopback server;
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	public VersionUtilsTest() throws Exception {
		server = new Loopback();
	}

	@After
	public void stop() {
		server.stop();
	}

	private VersionUtils checker(final String editionNum, String apkPath) {
		return new VersionUtils(activity, apkPath, true) {
			@Override
			public VersionModel getNewVersionInfo() {
				VersionModel model = new VersionModel();
				model.setEditionNum(editionNum);
				model.setAddress(server.url("/app.apk"));
				return model;
			}
		};
	}

	@Test
	public void newerVersionShowsDialogAndDownloadsApk() throws Exception {
		downloadApk();
	}

	@Test
	public void apkSentWithoutALengthStillCompletes() throws Exception {
		server.chunked = true;
		downloadApk();
	}

	private void downloadApk() throws Exception {
		final byte[] apk = new byte[5000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		server.on("/app.apk", body -> apk);
		File saved = File.createTempFile("new", ".apk");
		// The manifest's versionCode is 1.
		checker("2", saved.getPath()).getNewVersion();
		Loopback.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(SystemUtils.getResourceID(activity, "tv_update_sure", "id")) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(SystemUtils.getResourceID(activity, "tv_update_sure", "id")).performClick();

		final NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Loopback.waitFor(() -> {
			Notification n = shadowOf(manager).getNotification(VersionUtils.NOTIFY_ID);
			return n != null && (n.flags & Notification.FLAG_AUTO_CANCEL) != 0;
		});
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		Intent install = shadowOf(shadowOf(manager).getNotification(VersionUtils.NOTIFY_ID).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + saved.getPath(), install.getData().toString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void sameVersionOnlyTellsSo() throws Exception {
		checker("1", "/unused.apk").getNewVersion();
		Loopback.waitFor(() -> ShadowToast.getLatestToast() != null);
		TextView text = (TextView) ShadowToast.getLatestToast().getView()
				.findViewById(SystemUtils.getResourceID(activity, "tv_toast_content", "id"));
		assertEquals("已是最新版本", text.getText().toString());
		assertTrue(server.requests.isEmpty());
	}
}
