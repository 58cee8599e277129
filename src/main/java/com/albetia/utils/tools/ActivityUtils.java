/*
 * Keeps one process-wide stack of live activities. getInstance creates the single instance lazily
 * under the class lock, and callers push and drop activities through addActivity and
 * removeActivity.
 */
package com.albetia.utils.tools;

import android.app.Activity;

import java.util.Stack;

/**
 * 存放当前存活的activity的栈
 */
public class ActivityUtils {

	private static ActivityUtils instance;

	/**
	 * Stack is a Vector, so add and remove are synchronized on the stack itself.
	 */
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityUtils() {
	}

	public static synchronized ActivityUtils getInstance() {
		if (instance == null) {
			instance = new ActivityUtils();
		}
		return instance;
	}

	/**
	 * 添加activity到栈中
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 从栈中移除activity
	 */
	public void removeActivity(Activity activity) {
		// Removes only the first matching entry, so an activity added twice stays in the stack
		// once.
		activityStack.remove(activity);
	}
}
