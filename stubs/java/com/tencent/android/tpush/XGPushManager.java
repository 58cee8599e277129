// Stand-in for Tencent XG push's XGPushManager (com.tencent.android.tpush). There is no push
// server: registerPush reports success later, on the main thread, with a device token made here;
// no push message ever arrives.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {

	/**
	 * A new random token each time the process starts; XG keeps one token per device.
	 */
	private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");

	public static void registerPush(Context context, final XGIOperateCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(TOKEN, 0);
				}
			}
		});
	}
}
