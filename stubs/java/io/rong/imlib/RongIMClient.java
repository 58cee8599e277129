// Stand-in for RongCloud IMLib's RongIMClient (io.rong.imlib): its callback types and logout.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

	private static final RongIMClient instance = new RongIMClient();

	private RongIMClient() {
	}

	public static RongIMClient getInstance() {
		return instance;
	}

	/** Signs out of the chat service; with no chat server here there is nothing to end. */
	public void logout() {
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public abstract static class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public enum ErrorCode {
		/**
		 * Only UNKNOWN of IMLib's many codes; connect here never fails.
		 */
		UNKNOWN
	}
}
