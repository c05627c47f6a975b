/*
 * Writes update-check errors to Android's log under one shared tag, with or without a stack trace.
 */
package com.telnenor.mobile.csdk.umupdate.util;

import android.util.Log;

/**
 * 更新检查的日志
 */
public class Logger {

	private static final String TAG = "umupdate";

	public static void error(String message) {
		Log.e(TAG, message);
	}

	public static void error(String message, Throwable t) {
		Log.e(TAG, message, t);
	}

}
