package com.prileza.utils;

import android.content.SharedPreferences;

import com.prileza.app.CurrentApplication;
import com.prileza.host.ConfigSaver;
import com.prileza.utils.common.AppDirs;
import com.prileza.utils.common.WLog;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;

/**
 * The guest's side of the web configuration: the configuration is guest.xml in the config folder,
 * the profile goes into it through XmlConfigGuest, and the values given with a configuration
 * (device, instance, key, version) are kept in the "web_config" preferences.
 */
public class GuestConfigSaver implements ConfigSaver {

	/**
	 * Both this flag and WLog's verbosity mode must be on for these messages to appear.
	 */
	private static boolean ENABLE_VERBOSE = false;

	static void log(String msg) {
		if(ENABLE_VERBOSE)
			WLog.v("GuestConfigSaver: " + msg);
	}

	private static SharedPreferences getPreferences() {
		return CurrentApplication.getAppContext().getSharedPreferences("web_config", 0);
	}

	@Override
	public boolean isConfigured() {
		String path = AppDirs.getSdcardConfigPath("guest.xml");
		// A null path (no external storage) counts as not configured.
		boolean configured = path != null && new File(path).isFile();
		log("isConfigured = " + configured);
		return configured;
	}

	/**
	 * The configuration is the first element among the nodes of the ConfigurationFile section;
	 * null when there is none.
	 */
	@Override
	public Node findConfigurationNode(NodeList nodes) {
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Text and comment nodes, such as whitespace between tags, are skipped.
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				log("findConfigurationNode: " + node.getNodeName());
				return node;
			}
		}
		return null;
	}

	@Override
	public void saveConfiguration(String device, String instance, String key, String version) {
		log("saveConfiguration version = " + version);
		// commit() writes synchronously. Its result is ignored here.
		getPreferences().edit()
			.putString("device", device)
			.putString("instance", instance)
			.putString("key", key)
			.putString("version", version)
			.commit();
	}

	@Override
	public void reset() {
		log("reset");
		// Clears all four values, so isValid() is false and getVersion() is "" afterwards.
		getPreferences().edit().clear().commit();
	}

	/**
	 * "" when no configuration values are stored.
	 */
	@Override
	public String getVersion() {
		return getPreferences().getString("version", "");
	}

	/**
	 * Valid when device, instance and key are all stored.
	 */
	@Override
	public boolean isValid() {
		SharedPreferences preferences = getPreferences();
		// The version is not part of the check.
		return !preferences.getString("device", "").isEmpty()
			&& !preferences.getString("instance", "").isEmpty()
			&& !preferences.getString("key", "").isEmpty();
	}

	@Override
	public void saveProfile(String url, String dom, String usr, String pwd) {
		log("saveProfile url = " + url);
		// The argument order differs from this method's: the domain goes last.
		if (!XmlConfigGuest.saveMyCloudProfile(url, usr, pwd, dom))
			WLog.w("GuestConfigSaver: the profile was not fully set in guest.xml");
	}

	/**
	 * Makes the config folder the configuration is written to.
	 */
	@Override
	public void prepareConfig() {
		log("prepareConfig");
		// A failure is only logged, and the configuration step continues.
		if (!AppDirs.hasConfigStorage(true))
			WLog.w("GuestConfigSaver: no configuration storage");
	}

	/**
	 * The stored values belong to the configuration being replaced, so they are dropped.
	 */
	@Override
	public void finishConfig() {
		log("finishConfig");
		reset();
	}
}
