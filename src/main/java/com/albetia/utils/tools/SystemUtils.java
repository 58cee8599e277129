/*
 * Looks up this app's resources by name and reads an app's versionCode. Both return 0 when the
 * lookup fails.
 */
package com.albetia.utils.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 系统相关的工具类
 */
public class SystemUtils {

	/**
	 * 根据资源名和类型获取资源id，资源不存在时返回0
	 * @param context
	 * @param name	资源名
	 * @param type	资源类型，如layout、id、string、style、drawable
	 * @return
	 */
	public static int getResourceID(Context context, String name, String type) {
		// getIdentifier searches this app's own package and returns 0 when no resource matches the
		// name and type.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * 获取应用的版本号versionCode，包名为空时取当前应用，获取失败时返回0
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static int getVerCode(Context context, String packageName) {
		// A null or empty package name falls back to this app, so getVerCode(context, null) gives
		// this app's own versionCode.
		if (TextUtils.isEmpty(packageName)) {
			packageName = context.getPackageName();
		}
		try {
			// Flags 0 asks for the basic package info, which is enough for versionCode; an unknown
			// package throws NameNotFoundException, which becomes 0.
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
