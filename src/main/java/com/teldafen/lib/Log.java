/*
 * Forwards verbose, info, debug, warning and error messages with their tag to the Android log, but
 * only while the DEBUG flag is set.
 */
package com.teldafen.lib;

public class Log {

	/**
	 * Nothing in this class assigns this flag, so each method is a no-op as written.
	 */
	private static boolean DEBUG = false;

	public static void v(String logTag, String message) {
		if (DEBUG) {
			android.util.Log.v(logTag, message);
		}
	}

	public static void i(String logTag, String message) {
		if (DEBUG) {
			android.util.Log.i(logTag, message);
		}
	}

	public static void d(String logTag, String message) {
		if (DEBUG) {
			android.util.Log.d(logTag, message);
		}
	}

	public static void w(String logTag, String message) {
		if (DEBUG) {
			android.util.Log.w(logTag, message);
		}
	}

	public static void e(String logTag, String message, Exception e) {
		if (DEBUG) {
			android.util.Log.e(logTag, message, e);
		}
	}
}
