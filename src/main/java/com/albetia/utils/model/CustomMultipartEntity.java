/*
 * Wraps a multipart request body so that every byte written to the connection is counted and
 * reported. writeTo hands the real stream to the parent wrapped in a CountingOutputStream. Both of
 * its write methods add to one running total and pass that total to the ProgressListener after
 * each write. A new counter starts at zero on every writeTo call.
 */
package com.albetia.utils.model;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 可以监听上传进度的MultipartEntity
 */
@SuppressWarnings("deprecation")
public class CustomMultipartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultipartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	/**
	 * 上传进度的监听
	 */
	public interface ProgressListener {
		/**
		 * @param num 已写出的总字节数
		 */
		void transferred(long num);
	}

	private static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred = 0;

		public CountingOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			transferred += len;
			// The value passed on is cumulative for this writeTo call, not the size of this chunk,
			// so a listener can divide it by the body length to get a percentage.
			listener.transferred(transferred);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			listener.transferred(transferred);
		}
	}
}
