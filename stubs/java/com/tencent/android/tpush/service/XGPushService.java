// Stand-in for Tencent XG push's XGPushService (com.tencent.android.tpush.service), the service
// that keeps the push connection. There is no push server here, so it does nothing.
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
