/*
 * Both methods read the DisplayMetrics of the context's resources on every call and return raw
 * pixels, not dp.
 */
package com.obsanix.shopnc.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** 屏幕宽高 (px) */
public class MyWindowsManage {

	public static int getWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
}
