// Stand-in for Tencent XG push's XGPushConfig (com.tencent.android.tpush).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	/**
	 * Empty here, so nothing is logged as with XG's debug mode.
	 */
	public static void enableDebug(Context context, boolean debug) {
	}
}
