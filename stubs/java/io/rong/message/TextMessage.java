// Stand-in for RongCloud's TextMessage (io.rong.message): a text message body.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Nothing in this stub sets the fields, so both getters always give null, unlike RongCloud's
 * class, which fills them from the received message.
 */
public class TextMessage extends MessageContent {
	private String content;
	private String extra;

	public String getContent() {
		return content;
	}

	public String getExtra() {
		return extra;
	}
}
