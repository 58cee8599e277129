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
import java.security.KeyStore;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageUtilsTest {

	private final Loopback server;
	private final byte[] bytes;

	public ImageUtilsTest() throws Exception {
		server = new Loopback();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		bytes = png.toByteArray();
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

	@Test
	@ConscryptMode(ConscryptMode.Mode.OFF)
	public void loadsFromASecureUrl() throws Exception {
		// A key and certificate for 127.0.0.1 made for this test, which the client trusts until it ends.
		File store = new File(Files.createTempDirectory("tls").toFile(), "key.p12");
		char[] pass = "changeit".toCharArray();
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
				"-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storepass", "changeit",
				"-keystore", store.getPath()).inheritIO().start().waitFor();
		KeyStore keys = KeyStore.getInstance(store, pass);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		Loopback secure = new Loopback(tls).on("/car.png", body -> bytes);
		SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		try {
			ImageUtils.init(Files.createTempDirectory("images").toFile().getPath() + "/");
			assertEquals(40, load(ImageUtils.getInstance(), secure.url("/car.png"), null).getWidth());
			assertEquals(1, secure.requests.size());
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(before);
			secure.stop();
		}
	}
}
