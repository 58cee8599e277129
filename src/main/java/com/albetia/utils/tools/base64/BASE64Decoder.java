/*
 * Decodes base64 text through Android's Base64 with default flags, which skip line breaks in the
 * input.
 */
package com.albetia.utils.tools.base64;

import android.util.Base64;

import java.io.IOException;

/**
 * 标准base64解码（与sun.misc.BASE64Decoder的调用方式相同），忽略换行
 */
public class BASE64Decoder {

	public byte[] decodeBuffer(String data) throws IOException {
		try {
			return Base64.decode(data, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			// Bad input throws IllegalArgumentException from Base64; it is rethrown as IOException
			// so that callers only need to catch IOException.
			throw new IOException(e.getMessage());
		}
	}
}
