// Stand-in for ShareSDK's YixinHandlerActivity (cn.sharesdk.yixin.utils): the screen the Yixin app
// answers to. There is no Yixin app here, so no message ever arrives.
package cn.sharesdk.yixin.utils;

import android.app.Activity;

public class YixinHandlerActivity extends Activity {
	public void onReceiveMessageFromYX(YXMessage message) {
	}
}
