/*
 * Application subclass that runs at process start. It stores the application context in a static
 * field for getAppContext, prepares WGuestMessageQueue, and sets WLog's verbosity once from the
 * build's debuggable flag and a marker file. writeDtlLog passes a path on to
 * NativeGuest.saveDtlLog.
 */
package com.prileza.wsmguest;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.prileza.utils.NativeGuest;
import com.prileza.utils.common.AppDirs;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.wguest.WGuestMessageQueue;

import java.io.File;

public class PrileZaGuestApplication extends Application {
    /**
     * Set in onCreate, so getAppContext returns null before the application has been created.
     */
    private static Context appContext;
    private static final String TAG = PrileZaGuestApplication.class.getSimpleName();
    private static boolean verbose;
    public static int lowVerbosityMode;
    public static int verbosityMode;

    static {
        verbose = false;
        lowVerbosityMode = 0;
        verbosityMode = 1;
    }

    public static int getVerbosityMode() {
        return verbosityMode;
    }

    public static void writeDtlLog(String path) {
        NativeGuest.saveDtlLog(path);
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        boolean highVerbosity = true;
        super.onCreate();
        appContext = getApplicationContext();
        WGuestMessageQueue.prepare();
        // Verbose when the build is debuggable or the verbosity marker file exists
        if ((appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            if (!new File(AppDirs.getSdcardConfigPath("opt.verbosity.high")).exists()) {
                highVerbosity = false;
            }
        }
        verbose = highVerbosity;
        // Passes verbosityMode (1) when verbose and lowVerbosityMode (0) otherwise; for example, a
        // non-debuggable build without the marker file gets mode 0.
        WLog.setVerbosityMode(verbose ? verbosityMode : lowVerbosityMode);
    }
}
