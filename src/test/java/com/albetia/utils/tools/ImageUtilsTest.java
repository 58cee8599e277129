package com.albetia.utils.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.albetia.utils.Loopback;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageUtilsTest {

	private final Loopback server;

	public ImageUtilsTest() throws Exception {
		server = new Loopback();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] bytes = png.toByteArray();
		server.on("/car.png", body -> bytes);
	}

	@After
	public void stop() {
		server.stop();
	}

	private Bitmap load(ImageUtils utils, String url, String cachePath) throws Exception {
		final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		utils.loadImage(view, url, cachePath, null);
		Loopback.waitFor(() -> view.getDrawable() != null);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void loadsFromTheUrlThenFromItsCache() throws Exception {
		File dir = Files.createTempDirectory("images").toFile();
		ImageUtils.init(dir.getPath() + "/");
		ImageUtils utils = ImageUtils.getInstance();
		String url = server.url("/car.png");

		Bitmap first = load(utils, url, null);
		assertEquals(40, first.getWidth());
		assertEquals(30, first.getHeight());
		File onDisk = new File(dir, "" + url.hashCode());
		assertTrue(onDisk.exists());

		// Offline and with the disk copy gone, the memory cache still serves it.
		server.stop();
		onDisk.delete();
		assertEquals(first, load(utils, url, null));
		assertEquals(1, server.requests.size());
	}

	@Test
	public void givenCachePathIsWhereItIsKeptAndFound() throws Exception {
		ImageUtils utils = ImageUtils.getInstance(Files.createTempDirectory("images").toFile().getPath() + "/");
		File cache = new File(Files.createTempDirectory("saved").toFile(), "car.png");
		String url = server.url("/car.png?size=small");

		Bitmap first = load(utils, url, cache.getPath());
		assertTrue(cache.exists());
		assertEquals(first, load(utils, url, cache.getPath()));
		assertEquals(1, server.requests.size());
	}
}
