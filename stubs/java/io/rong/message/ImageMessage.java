// Stand-in for RongCloud's ImageMessage (io.rong.message): an image message body.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Nothing in this stub sets the fields, so both getters always give null, unlike RongCloud's
 * class, which fills them from the received message.
 */
public class ImageMessage extends MessageContent {
	private String base64;
	private String extra;

	public String getBase64() {
		return base64;
	}

	public String getExtra() {
		return extra;
	}
}
