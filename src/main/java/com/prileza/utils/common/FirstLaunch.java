package com.prileza.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Remembers, per key, whether the first launch is done and on which day it was last marked done,
 * in the "first_launch" preferences.
 */
public final class FirstLaunch {

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("first_launch", 0);
	}

	private static String today() {
		// Locale.US keeps the yyyy-MM-dd text the same whatever the device locale. A new formatter
		// is made per call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	public static boolean isFirstLaunch(String key, Context context) {
		// A key never written counts as the first launch.
		return getPreferences(context).getBoolean(key, true);
	}

	/**
	 * True when the key was not marked done today (or never).
	 */
	public static boolean isNewDate(String key, Context context) {
		// The day is the device's local date, so changing the time zone can shift it.
		return !today().equals(getPreferences(context).getString(key + ".date", null));
	}

	/**
	 * Marks the first launch done and stores today as the day of the mark.
	 */
	public static void disableFirstLaunch(String key, Context context) {
		// commit() writes both values synchronously.
		getPreferences(context).edit().putBoolean(key, false).putString(key + ".date", today()).commit();
	}
}
