/*
 * Forwards debug, warning and error messages with a tag, and optionally a throwable, straight to
 * the matching android.util.Log call, keeping no state.
 */
package com.alvavex.svenbenny.mibkit.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log used across the app.
 */
public final class AppLogger {

	/**
	 * Private so the class is never instantiated; every member is static.
	 */
	private AppLogger() {
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void warn(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
