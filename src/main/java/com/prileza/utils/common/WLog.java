package com.prileza.utils.common;

import android.util.Log;

/**
 * Static logging on android.util.Log under one tag. v and d are written only when the verbosity
 * mode is above the low mode (0); i, w and e are always written.
 */
public final class WLog {

	private static final String TAG = "Guest";
	/**
	 * Not persisted, so every process starts at 0 (quiet).
	 */
	private static int verbosityMode = 0;

	public static void setVerbosityMode(int mode) {
		verbosityMode = mode;
	}

	private static boolean isVerbose() {
		// Negative modes are quiet as well.
		return verbosityMode > 0;
	}

	public static void v(String msg) {
		if (isVerbose())
			Log.v(TAG, msg);
	}

	public static void d(String msg) {
		if (isVerbose())
			Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void w(String msg, Throwable tr) {
		Log.w(TAG, msg, tr);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}
}
