/*
 * Reads a whole input stream into a UTF-8 string in 1024-byte chunks and always closes the input.
 */
package com.albetia.utils.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流的工具类
 */
public class StreamUtils {

	/**
	 * 把输入流按UTF-8读成字符串，读完后关闭流
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public static String streamToString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// The input is closed in finally, so it is released even when a read throws.
			in.close();
		}
		// The bytes are decoded all at once at the end, so a multibyte character split across two
		// chunks still decodes correctly.
		return out.toString("UTF-8");
	}
}
