package com.albetia.utils.tools;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.albetia.utils.Loopback;
import com.albetia.utils.imp.OnUploadSizeChangeListener;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploadFileUtilsTest {

	private final Loopback server;
	private final List<Integer> percents = new ArrayList<Integer>();
	private long uploaded, total;
	private String success, failure;

	private final OnUploadSizeChangeListener listener = new OnUploadSizeChangeListener() {
		@Override
		public void onUploadSizeChange(long totalSize, long uploadSize, int progress) {
			total = totalSize;
			uploaded = uploadSize;
			percents.add(progress);
		}

		@Override
		public void onUploadSuccess(String result) {
			success = result;
		}

		@Override
		public void onUploadFaild(String error) {
			failure = error;
		}
	};

	public UploadFileUtilsTest() throws Exception {
		server = new Loopback();
		server.on("/upload", body -> "{\"code\":200,\"datas\":\"ok\"}".getBytes(UTF_8));
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void compressesThenUploadsWithProgress() throws Exception {
		File photo = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", photo);
		File saved = new File(photo.getParent(), "upload-" + System.nanoTime() + ".jpg");

		// 0 for the size and both sides, as a caller without limits passes them.
		new UploadFileUtils(photo.getPath(), saved.getPath(), listener, 0, 0, 0).execute(server.url("/upload"));
		Loopback.waitFor(() -> success != null || failure != null);

		assertEquals("{\"code\":200,\"datas\":\"ok\"}", success);
		assertTrue(saved.length() > 0);
		String body = new String(server.requests.get(0).body, UTF_8);
		assertTrue(body.contains("name=\"data\"; filename=\"" + saved.getName() + "\""));
		assertTrue(server.requests.get(0).contentType.startsWith("multipart/form-data"));
		assertEquals(100, (int) percents.get(percents.size() - 1));
		assertEquals(total, uploaded);
		assertEquals(server.requests.get(0).body.length, total);
	}

	@Test
	public void errorStatusOrUnreachableServerReportsFailure() throws Exception {
		File file = File.createTempFile("note", ".txt");
		server.status = 500;
		server.on("/upload", body -> "{\"error\":\"disk full\"}".getBytes(UTF_8));
		new UploadFileUtils(file.getPath(), listener).execute(server.url("/upload"));
		Loopback.waitFor(() -> success != null || failure != null);
		assertNull(success);
		assertTrue(failure.startsWith("error===") && failure.contains("500") && failure.contains("disk full"));

		failure = null;
		server.stop();
		new UploadFileUtils(file.getPath(), listener).execute(server.url("/upload"));
		Loopback.waitFor(() -> success != null || failure != null);
		assertNull(success);
		assertTrue(failure.startsWith("error==="));
	}
}
