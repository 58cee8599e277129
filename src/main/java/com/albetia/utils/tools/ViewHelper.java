/*
 * Finds a child view by id and returns it already cast to the caller's expected type.
 */
package com.albetia.utils.tools;

import android.view.View;

/**
 * view的帮助类
 */
public class ViewHelper {

	/**
	 * 获取传入的view里面的子view
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T getView(View parent, int viewID) {
		// The cast is unchecked: a view of the wrong type fails with ClassCastException at the
		// caller's assignment, and a missing id gives null.
		return (T) parent.findViewById(viewID);
	}
}
