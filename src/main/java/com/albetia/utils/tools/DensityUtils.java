/*
 * Converts a dp value to pixels using the display density.
 */
package com.albetia.utils.tools;

import android.content.Context;

/**
 * dp与px转换的工具类
 */
public class DensityUtils {

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		// The added 0.5 rounds positive results to the nearest pixel: 10 dp at density 1.5 gives
		// 15.5, which truncates to 15.
		return (int) (dpValue * density + 0.5f);
	}
}
