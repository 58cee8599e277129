// Stand-in for Baidu's logging class (com.baidu.android.common.logging.Log): logs through
// android.util.Log.
package com.baidu.android.common.logging;

public class Log {
	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
