package com.prileza.wsmguest;

import android.app.Application;
import android.content.Context;

import com.prileza.utils.NativeGuest;
import com.prileza.utils.common.AppDirs;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.wguest.WGuestMessageQueue;

import java.io.File;

/**
 * Process-wide entry point; the static context and verbosity fields are read by other classes once
 * onCreate has run.
 */
public class PrileZaGuestApplication extends Application {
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

    public static void writeDtlLog(String str) {
        NativeGuest.saveDtlLog(str);
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        boolean z = true;
        super.onCreate();
        // Must be set before anything below, since static callers reach the context through
        // getAppContext.
        appContext = getApplicationContext();
        WGuestMessageQueue.prepare();
        // Verbose when the build is debuggable or the verbosity marker file exists
        if ((appContext.getApplicationInfo().flags & 2) == 0) {
            if (!new File(AppDirs.getSdcardConfigPath("opt.verbosity.high")).exists()) {
                z = false;
            }
        }
        verbose = z;
        WLog.setVerbosityMode(verbose ? verbosityMode : lowVerbosityMode);
    }
}
