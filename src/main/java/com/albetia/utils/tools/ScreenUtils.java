/*
 * Returns the display width in pixels, which follows the current orientation.
 */
package com.albetia.utils.tools;

import android.content.Context;

/**
 * 屏幕工具类
 */
public class ScreenUtils {

	/**
	 * 获取屏幕宽度（px）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
