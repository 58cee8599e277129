// Stand-in for Mob's ShareSDK (cn.sharesdk.framework): there are no share platforms here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/**
	 * Does nothing here; the SDK's initSDK sets up sharing for the app.
	 */
	public static void initSDK(Context context) {
	}
}
