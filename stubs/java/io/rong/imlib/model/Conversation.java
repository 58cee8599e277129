// Stand-in for RongCloud IMLib's Conversation (io.rong.imlib.model): only its ConversationType.
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		/**
		 * Only PRIVATE here; IMKit's enum also has GROUP and other types.
		 */
		PRIVATE("private");

		private final String name;

		ConversationType(String name) {
			this.name = name;
		}

		/** The name that IMKit's conversation address uses. */
		public String getName() {
			return name;
		}
	}
}
