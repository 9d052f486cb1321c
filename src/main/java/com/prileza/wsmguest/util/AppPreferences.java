/*
 * Stores and reads app settings as key/value pairs in one private SharedPreferences file,
 * shared_preferences_utils, opened with mode 0 (Context.MODE_PRIVATE). Each setter obtains an
 * editor through getEditor and writes with commit, which stores the value synchronously before
 * returning. Each getter reads the same file and supplies its own default for an absent key. The
 * key strings are written out separately in each setter and getter, so renaming a key means
 * changing both.
 */
package com.prileza.wsmguest.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPreferences {
    /**
     * The cursor-scale key and its default; getCursorScale returns 1.0 until setCursorScale has
     * stored a value.
     */
    private static Float defaultCursorScale;
    private static String cursorScaleKey;

    static {
        cursorScaleKey = "cursor_scale";
        defaultCursorScale = Float.valueOf(1.0f);
    }

    public static void setMyCloudUser(Context context, String user) {
        // commit blocks the calling thread until the value is written to disk.
        getEditor(context).putString("myCloudUser", user).commit();
    }

    public static void setGesturesEnabled(Context context, boolean enabled) {
        getEditor(context).putBoolean("gestures_sp_on", enabled).commit();
    }

    public static boolean isGesturesEnabled(Context context) {
        // Defaults to true, so gestures count as enabled until setGesturesEnabled(false) is
        // stored.
        return context.getSharedPreferences("shared_preferences_utils", 0).getBoolean("gestures_sp_on", true);
    }

    public static boolean setCursorScale(Context context, float scale) {
        SharedPreferences.Editor editor = getEditor(context);
        // With no editor, returns false and writes nothing; otherwise it returns true after
        // commit, whatever commit itself reports.
        if (editor == null) {
            return false;
        }
        editor.putFloat(cursorScaleKey, scale);
        editor.commit();
        return true;
    }

    /**
     * Stored as an int; getQuickConnectProfile returns 0 when nothing has been stored.
     */
    public static boolean setQuickConnectProfile(Context context, int profile) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            return false;
        }
        editor.putInt("QuickConnectCommunicationProfile", profile);
        editor.commit();
        return true;
    }

    public static void setMyCloudPassword(Context context, String password) {
        // Stored exactly as given under myCloudPassword; getMyCloudPassword returns an empty
        // string when absent.
        getEditor(context).putString("myCloudPassword", password).commit();
    }

    public static void setToolbarHidden(Context context, boolean hidden) {
        getEditor(context).putBoolean("istoolbarhidden", hidden).commit();
    }

    public static boolean isToolbarHidden(Context context) {
        // Defaults to true, so the toolbar reports as hidden until setToolbarHidden(false) is
        // stored.
        return context.getSharedPreferences("shared_preferences_utils", 0).getBoolean("istoolbarhidden", true);
    }

    public static String getMyCloudPassword(Context context) {
        return context.getSharedPreferences("shared_preferences_utils", 0).getString("myCloudPassword", "");
    }

    public static void setMyCloudUrl(Context context, String url) {
        getEditor(context).putString("myCloudUrl", url).commit();
    }

    public static void setLoginAtStartup(Context context, boolean enabled) {
        getEditor(context).putBoolean("defaultmyCloudLoginAtStartup", enabled).commit();
    }

    public static String getMyCloudUser(Context context) {
        return context.getSharedPreferences("shared_preferences_utils", 0).getString("myCloudUser", "");
    }

    /**
     * Returns nothing, so the caller cannot tell whether the key was written.
     */
    public static void setLicenseKey(Context context, String str) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor != null) {
            editor.putString("LICENSE_KEY", str);
            editor.commit();
        }
    }

    public static void setConfigureByDefault(Context context, boolean enabled) {
        getEditor(context).putBoolean("defaultmyCloudConfigure", enabled).commit();
    }

    public static String getMyCloudUrl(Context context) {
        return context.getSharedPreferences("shared_preferences_utils", 0).getString("myCloudUrl", "");
    }

    public static void setPasswordRemember(Context context, boolean remember) {
        getEditor(context).putBoolean("defaultmyCloudPasswordRemember", remember).commit();
    }

    public static boolean isLoginAtStartup(Context context) {
        // Login at startup defaults to false, while configure-by-default and password-remember
        // both default to true.
        return context.getSharedPreferences("shared_preferences_utils", 0).getBoolean("defaultmyCloudLoginAtStartup", false);
    }

    public static boolean isConfigureByDefault(Context context) {
        return context.getSharedPreferences("shared_preferences_utils", 0).getBoolean("defaultmyCloudConfigure", true);
    }

    public static boolean isPasswordRemember(Context context) {
        return context.getSharedPreferences("shared_preferences_utils", 0).getBoolean("defaultmyCloudPasswordRemember", true);
    }

    public static float getCursorScale(Context context) {
        return context.getSharedPreferences("shared_preferences_utils", 0).getFloat(cursorScaleKey, defaultCursorScale.floatValue());
    }

    public static int getQuickConnectProfile(Context context) {
        return context.getSharedPreferences("shared_preferences_utils", 0).getInt("QuickConnectCommunicationProfile", 0);
    }

    public static String getLicenseKey(Context context) {
        // Returns null rather than an empty string when no key is stored, so callers can tell
        // never-set apart from set-to-empty.
        return context.getSharedPreferences("shared_preferences_utils", 0).getString("LICENSE_KEY", null);
    }

    /**
     * Stores the current wall-clock time in milliseconds as the trial start and returns it,
     * replacing any earlier start. It returns 0 without an editor, the same value
     * getTrialBeginTime gives when nothing is stored.
     */
    public static long setTrialBeginTime(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            return 0;
        }
        editor.putLong("LICENSE_TRIAL_BEGIN_KEY", currentTimeMillis);
        editor.commit();
        return currentTimeMillis;
    }

    public static long getTrialBeginTime(Context context) {
        return context.getSharedPreferences("shared_preferences_utils", 0).getLong("LICENSE_TRIAL_BEGIN_KEY", 0);
    }

    /**
     * Each call opens a new editor, and its changes take effect only when the caller commits.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        return context.getSharedPreferences("shared_preferences_utils", 0).edit();
    }
}
