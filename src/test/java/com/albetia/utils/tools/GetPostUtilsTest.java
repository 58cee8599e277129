package com.albetia.utils.tools;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.albetia.utils.Loopback;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GetPostUtilsTest {

	private final Loopback server;

	public GetPostUtilsTest() throws Exception {
		server = new Loopback();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The server's side of the encrypted form: AES-128/CBC with the library's placeholder key. */
	private static byte[] aes(int mode, byte[] data) {
		try {
			byte[] key = new byte[16];
			Arrays.fill(key, (byte) 18);
			byte[] text = "YOUR_AES_KEY".getBytes(UTF_8);
			System.arraycopy(text, 0, key, 0, text.length);
			byte[] iv = new byte[16];
			for (int i = 0; i < 16; i++) {
				iv[i] = (byte) (i + 1);
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Map<String, String> map(String... kv) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return map;
	}

	@Test
	public void getAndPlainOrBase64Post() throws Exception {
		server.on("/get", body -> "{\"code\":200,\"datas\":\"车主\"}".getBytes(UTF_8));
		server.on("/post", body -> Base64.getEncoder().encode(("got " + new String(body, UTF_8)).getBytes(UTF_8)));

		assertEquals("{\"code\":200,\"datas\":\"车主\"}", GetPostUtils.getDataByGet(server.url("/get?id=7")));
		assertEquals("GET /get?id=7", server.requests.get(0).method + " " + server.requests.get(0).uri);

		// Each value goes out Base64-encoded and the answer comes back decoded.
		assertEquals("got name=Y2Fy&city=5YyX5Lqs",
				GetPostUtils.getDataByPost(server.url("/post"), map("name", "car", "city", "北京"), 1));
		assertEquals("application/x-www-form-urlencoded; charset=UTF-8", server.requests.get(1).contentType);

		server.stop();
		assertNull(GetPostUtils.getDataByGet(server.url("/get")));
	}

	@Test
	public void encryptedParaForm() throws Exception {
		server.on("/enstry", body -> {
			try {
				String para = URLDecoder.decode(new String(body, UTF_8).substring("para=".length()), "UTF-8");
				byte[] json = aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(para.replace("%2b", "+")));
				byte[] reply = aes(Cipher.ENCRYPT_MODE, ("{\"echo\":" + new String(json, UTF_8) + "}").getBytes(UTF_8));
				return Base64.getEncoder().encodeToString(reply).replace("+", "%2b").getBytes(UTF_8);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});

		String result = GetPostUtils.getDataByPostEnstry(server.url("/enstry"), map("key", "k1", "name", "车主"));

		// The values inside the JSON are Base64 ("k1" and "车主").
		assertEquals("{\"echo\":{\"key\":\"azE=\",\"name\":\"6L2m5Li7\"}}", result);
		assertEquals(1, server.requests.size());
	}
}
