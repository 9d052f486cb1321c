/*
 * Static helpers that read device, OS, display, network and storage facts and build the app's
 * folder paths. Several Context-taking methods fall back to null, an empty string, false or a
 * fixed pattern when the context is null, while getAvailableMemory and getScreenDp use the context
 * directly and need it non-null. getBluetoothName keeps the last adapter name in a static cache.
 * logVerbose writes through WLog only while the static verbose flag is set.
 */
package com.prileza.wsmguest.util;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.EditText;

import com.prileza.app.CurrentApplication;
import com.prileza.utils.common.WLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

public final class DeviceInfo {
    /**
     * The last non-null Bluetooth adapter name that getBluetoothName saw; it is reused when the
     * adapter later reports no name.
     */
    private static String cachedBluetoothName;
    private static boolean verbose;

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Builds a SimpleDateFormat pattern from the system date and time settings and formats the
     * date in the default locale. Without a context, the pattern is yyyy-MM-dd HH:mm:ss.
     */
    public static String formatDateTime(Context context, Date date) {
        String pattern;
        if (context != null) {
            String dateFormat = Settings.System.getString(context.getContentResolver(), "date_format");
            // With no explicit date_format setting, the pattern is assembled from the locale's
            // field order; for example, order {d, M, y} gives dd-MM-yyyy.
            if (TextUtils.isEmpty(dateFormat)) {
                char[] order = android.text.format.DateFormat.getDateFormatOrder(context);
                pattern = "";
                // Exactly three positions are read, and a dash follows the first two, so the last
                // field has none.
                for (int i = 0; i < 3; i++) {
                    if (order[i] == 'M') {
                        pattern = pattern + "MM";
                    } else if (order[i] == 'y') {
                        pattern = pattern + "yyyy";
                    } else if (order[i] == 'd') {
                        pattern = pattern + "dd";
                    }
                    if (i < 2) {
                        pattern = pattern + "-";
                    }
                }
                // Appends the time in 24-hour form or in 12-hour form with an AM/PM marker,
                // following the device's 24-hour setting.
                pattern = android.text.format.DateFormat.is24HourFormat(context) ? pattern + " HH:mm:ss" : pattern + " h:mm:ss a";
            } else {
                String timeFormat = Settings.System.getString(context.getContentResolver(), "time_12_24");
                // A time_12_24 value of "12" or "24" decides directly; any other value, including
                // null, falls back to is24HourFormat. For example, dd/MM/yyyy with "12" gives
                // dd/MM/yyyy h:mm:ss a.
                pattern = TextUtils.equals("12", timeFormat) ? dateFormat + " h:mm:ss a" : TextUtils.equals("24", timeFormat) ? dateFormat + " HH:mm:ss" : android.text.format.DateFormat.is24HourFormat(context) ? dateFormat + " HH:mm:ss" : dateFormat + " h:mm:ss a";
            }
        } else {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Returns the hardware address of the first interface whose name matches case-insensitively,
     * as uppercase hex bytes joined by colons; for example, bytes 10 and 27 give "0A:1B". It
     * returns null when nothing matches or any exception occurs.
     */
    public static String getMacAddress(String interfaceName) {
        String macAddress = null;
        try {
            Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (it.hasNext()) {
                NetworkInterface networkInterface = (NetworkInterface) it.next();
                logVerbose(networkInterface.getName());
                if (networkInterface.getName().equalsIgnoreCase(interfaceName)) {
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    // An interface with no hardware address is skipped, and the search goes on
                    // through later interfaces.
                    if (hardwareAddress != null) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < hardwareAddress.length; i++) {
                            // %02X prints a negative Byte as its unsigned value, so -1 becomes
                            // "FF:".
                            stringBuilder.append(String.format("%02X:", new Object[]{Byte.valueOf(hardwareAddress[i])}));
                        }
                        // Drops the trailing colon; a zero-length address leaves an empty string,
                        // which is still returned and ends the search.
                        if (stringBuilder.length() > 0) {
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        }
                        macAddress = stringBuilder.toString();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Guest", e.toString());
        }
        return macAddress;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, such as the main thread; DelayedFocusRunnable for the field runs 100 ms later.
     */
    public static void showKeyboardDelayed(EditText editText) {
        new Handler().postDelayed(new DelayedFocusRunnable(editText), 100);
    }

    /**
     * Returns true only when the screen layout is at least large. It returns false for a null
     * context, below API 11 (HONEYCOMB), or when the reflective call fails.
     */
    public static boolean supportsLargeLayout(Context context) {
        Boolean largeLayout;
        boolean supported = true;
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        try {
            // isLayoutSizeAtLeast is found by reflection, and any failure is caught below and
            // counts as not large.
            Method method = configuration.getClass().getMethod("isLayoutSizeAtLeast", new Class[]{Integer.TYPE});
            largeLayout = Boolean.valueOf(((Boolean) method.invoke(configuration, new Object[]{Integer.valueOf(Configuration.SCREENLAYOUT_SIZE_LARGE)})).booleanValue());
            Boolean xlargeLayout = Boolean.valueOf(((Boolean) method.invoke(configuration, new Object[]{Integer.valueOf(Configuration.SCREENLAYOUT_SIZE_XLARGE)})).booleanValue());
            if (largeLayout.booleanValue() || xlargeLayout.booleanValue()) {
                largeLayout = Boolean.valueOf(true);
            } else {
                largeLayout = Boolean.valueOf(false);
            }
        } catch (Exception e) {
            largeLayout = Boolean.valueOf(false);
        }
        if (!largeLayout.booleanValue()) {
            supported = false;
        }
        return supported;
    }

    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the package's versionName as the package manager reports it, or an empty string when
     * the context is null or the lookup throws.
     */
    public static String getAppVersion(Context context) {
        String version;
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            version = "";
            try {
                return packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                return version;
            }
        }
        version = "";
        return version;
    }

    /**
     * Creates the path and any missing parents if it is not already a directory, then reports
     * whether it is one. The result is false when a plain file occupies the path or creation
     * fails.
     */
    public static boolean ensureDirectory(String path) {
        File file = new File(path);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        if (file.isDirectory()) {
            return true;
        }
        return false;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Formats the system's currently available RAM as a readable size string.
     */
    public static String getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return Formatter.formatFileSize(context, memoryInfo.availMem);
    }

    private static void logVerbose(String msg) {
        if (verbose) {
            WLog.v("Utils: " + msg);
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @SuppressWarnings("deprecation")
    public static String getAvailableStorage(Context context) {
        String available = null;
        if (context != null) {
            // Free bytes on the data partition are available blocks times block size, computed as
            // a long because blockSize is a long; for example, 1,000,000 blocks of 4096 bytes give
            // 4,096,000,000 bytes.
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = statFs.getBlockSize();
            available = Formatter.formatFileSize(context, statFs.getAvailableBlocks() * blockSize);
        }
        return available;
    }

    /**
     * Reflects over Build.VERSION_CODES and returns the name of the first constant whose value
     * equals the running SDK_INT, or an empty string when none matches.
     */
    public static String getCodename() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            String name = field.getName();
            int value = -1;
            try {
                // getInt ignores the instance for static fields; on failure value stays -1, which
                // never equals SDK_INT.
                value = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            } catch (NullPointerException e3) {
                e3.printStackTrace();
            }
            // getFields lists fields in no particular order, so the first match is whichever the
            // runtime lists first.
            if (value == Build.VERSION.SDK_INT) {
                stringBuilder.append(name);
                break;
            }
        }
        logVerbose("AndroidCodename: " + stringBuilder.toString());
        return stringBuilder.toString();
    }

    /**
     * Returns the Wi-Fi IPv4 address in dotted form, built from the int that WifiManager reports.
     * It returns null for a null context or when any exception occurs.
     */
    public static String getWifiIpAddress(Context context) {
        String ipAddress = null;
        if (context != null) {
            try {
                ipAddress = Formatter.formatIpAddress(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress());
            } catch (Exception e) {
                Log.e("Guest", e.toString());
            }
        }
        return ipAddress;
    }

    /**
     * The Phonebook subfolder inside the external-storage app folder from getConfigFolder.
     */
    public static String getPhonebookFolder() {
        return getConfigFolder() + "/" + "Phonebook";
    }

    /**
     * Prefers the app's internal files directory. A null context makes getApplicationContext throw
     * NullPointerException, which is caught here; in that case, or when the application context is
     * null, it falls back to the external config folder.
     */
    public static String getPrivateConfigFolder(Context context) {
        Context appContext;
        try {
            appContext = context.getApplicationContext();
        } catch (Exception e) {
            appContext = null;
        }
        String folder = appContext != null ? appContext.getFilesDir().toString() : getConfigFolder();
        logVerbose("getPrivateConfigFolder: " + folder);
        return folder;
    }

    /**
     * Divides each pixel size by density and truncates; for example, 1080x1920 px at density 3.0
     * gives 360x640 dp.
     */
    public static Point getScreenDp(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int widthPx = displayMetrics.widthPixels;
        int heightPx = displayMetrics.heightPixels;
        int widthDp = (int) (widthPx / displayMetrics.density);
        int heightDp = (int) (heightPx / displayMetrics.density);
        Point point = new Point(widthDp, heightDp);
        logVerbose("px = " + widthPx + "x" + heightPx + ", d = " + displayMetrics.density + " " + widthDp + "x" + heightDp);
        return point;
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    static {
        verbose = false;
        cachedBluetoothName = null;
    }

    /**
     * Uses the adapter's current name when there is one and caches it, otherwise the cached name.
     * When both are missing or the name is empty, it returns Build.MODEL.
     */
    public static String getBluetoothName() {
        String name;
        if (BluetoothAdapter.getDefaultAdapter() == null || BluetoothAdapter.getDefaultAdapter().getName() == null) {
            name = cachedBluetoothName != null ? cachedBluetoothName : null;
        } else {
            name = BluetoothAdapter.getDefaultAdapter().getName();
            cachedBluetoothName = name;
        }
        return (name == null || name.isEmpty()) ? Build.MODEL : name;
    }

    private static String getConfigFolder() {
        // The external storage root, a slash, then the app directory name from CurrentApplication.
        String configFolder = Environment.getExternalStorageDirectory().toString() + "/" + CurrentApplication.getAppDirName();
        logVerbose("getConfigFolder: " + configFolder);
        return configFolder;
    }
}
