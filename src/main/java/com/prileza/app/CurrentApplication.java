/*
 * Static app settings: the context and log verbosity come from PrileZaGuestApplication, the
 * directory name, private-directory choice and debuggable flag are fixed, and enabled is a public
 * flag starting false.
 */
package com.prileza.app;

import android.content.Context;

import com.prileza.wsmguest.PrileZaGuestApplication;

public class CurrentApplication {

	public static boolean enabled = false;

	public static Context getAppContext() {
		return PrileZaGuestApplication.getAppContext();
	}

	public static String getAppDirName() {
		return "NetopGuest";
	}

	public static boolean usePrivateDirForConfig() {
		return false;
	}

	public static boolean isDebuggable() {
        return false;
	}

	public static int getLogVerbosityMode() {
		return PrileZaGuestApplication.getVerbosityMode();
	}

}
