// Stand-in for RongCloud IMKit's RongContext (io.rong.imkit): the chat kit's Context, the
// application's, from RongIM.init on (null before).
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {

	private static RongContext instance;

	private RongContext(Context base) {
		super(base);
	}

	static void init(Context context) {
		instance = new RongContext(context.getApplicationContext());
	}

	public static RongContext getInstance() {
		return instance;
	}
}
