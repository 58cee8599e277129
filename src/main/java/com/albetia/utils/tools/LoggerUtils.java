/*
 * Logs an exception at info level as the method name, the message and the exception class, joined
 * by "==".
 */
package com.albetia.utils.tools;

import android.util.Log;

/**
 * 日志工具类
 */
public class LoggerUtils {

	/**
	 * 以info级别输出异常信息
	 * @param tag
	 * @param methodName	出现异常的方法名
	 * @param e
	 */
	public static void iE(String tag, String methodName, Exception e) {
		// A null message prints as "null"; a null exception throws here.
		Log.i(tag, methodName + "==" + e.getMessage() + "==" + e.getClass());
	}
}
