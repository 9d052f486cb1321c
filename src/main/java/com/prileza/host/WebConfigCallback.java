/*
 * Supplies WebConfigService with its ConfigSaver and receives every status it reports.
 */
package com.prileza.host;

public interface WebConfigCallback {
	ConfigSaver getConfigSaver();
	void onConfigStatus(int status);
}
