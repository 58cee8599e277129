package com.albetia.utils.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Base64UtilsTest {

	@Test
	public void eachDigitIsOneStepAndDecodeRunsThemBackwards() {
		String json = "{\"name\":\"车主\",\"key\":\"a+b/c\"}";
		assertEquals("YWJj", Base64Utils.encode("abc", Base64Utils.TYPE_BASE64));
		assertEquals("abc", Base64Utils.decode("YWJj", Base64Utils.TYPE_BASE64));
		assertEquals(json, Base64Utils.encode(json, 0));

		String aes = Base64Utils.encode(json, Base64Utils.TYPE_AES);
		assertNotEquals(json, aes);
		assertFalse(aes.contains("+"));
		assertEquals(json, Base64Utils.decode(aes, Base64Utils.TYPE_AES));

		String both = Base64Utils.encode(json, 12);
		assertEquals(Base64Utils.encode(Base64Utils.encode(json, 1), 2), both);
		assertEquals(json, Base64Utils.decode(both, 12));
	}

	@Test
	public void explicitKeyAndStepList() {
		int[] steps = { Base64Utils.TYPE_AES, Base64Utils.TYPE_BASE64 };
		String secret = Base64Utils.encode("车主商城", "0123456789abcdef", steps);
		assertNotEquals(Base64Utils.encode("车主商城", 21), secret);
		assertEquals("车主商城", Base64Utils.decode(secret, "0123456789abcdef",
				new int[] { Base64Utils.TYPE_BASE64, Base64Utils.TYPE_AES }));
		// With no step given, the varargs form is plain Base64.
		assertEquals("YWJj", Base64Utils.encode("abc"));
		assertEquals("abc", Base64Utils.decode("YWJj"));
	}
}
