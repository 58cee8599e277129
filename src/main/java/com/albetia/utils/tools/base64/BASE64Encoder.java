/*
 * Encodes bytes to base64 text through Android's Base64.
 */
package com.albetia.utils.tools.base64;

import android.util.Base64;

/**
 * 标准base64编码（与sun.misc.BASE64Encoder的调用方式相同），结果不换行
 */
public class BASE64Encoder {

	public String encode(byte[] data) {
		// NO_WRAP leaves out line breaks, so the result is one unbroken line.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
