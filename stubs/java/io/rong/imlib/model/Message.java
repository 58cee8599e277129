// Stand-in for RongCloud IMLib's Message (io.rong.imlib.model): a received chat message.
package io.rong.imlib.model;

public class Message {
	private MessageContent content;
	private String senderUserId;

	public MessageContent getContent() {
		return content;
	}

	public String getSenderUserId() {
		return senderUserId;
	}
}
