/*
 * Adapts the web-config callback to the guest app. Every instance hands out one shared static
 * GuestConfigSaver and forwards status codes to the MainActivity last registered through
 * setActivity.
 */
package com.prileza.utils;

import com.prileza.host.ConfigSaver;
import com.prileza.host.WebConfigCallback;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.MainActivity;

public class GuestWebConfigManager implements WebConfigCallback {

	private static ConfigSaver guestConfigSaver = new GuestConfigSaver();
	private static MainActivity mainActivity;
	private static boolean ENABLE_VERBOSE = false;
	
	static void log(String msg) {
		if(ENABLE_VERBOSE)
			WLog.v("GuestWebConfigManager: " + msg);
	}

	public static void setActivity(MainActivity activity) {
		mainActivity = activity;
	}

	@Override
	public ConfigSaver getConfigSaver() {
		log("getConfigSaver");
		return guestConfigSaver;
	}

	@Override
	public void onConfigStatus(int configStatus) {
		log("onConfigStatus = " + configStatus);

		// Statuses arriving while no activity is registered are dropped.
		if(mainActivity != null) {
			mainActivity.handleConfigStatus(configStatus);
		}
	}
}
