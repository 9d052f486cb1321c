package com.prileza.host;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Obtained through WebConfigCallback.getConfigSaver(). WebConfigService calls isConfigured during
 * initialization and getVersion while building the download URL.
 */
public interface ConfigSaver {
	
	/** Tells if there is already a saved configuration.
	 */
	boolean isConfigured();
	
	/** Finds a node in a parsed configuration.
	 */
	Node findConfigurationNode(NodeList nodes);
	
	/** Saves given configuration.
	 */
	void saveConfiguration(String device, String instance, String key, String version);

	/** Reset config stored values
	 */
	void reset();
	
	/** Returns configuration version
	 */
	String getVersion();

	/** Check if stored configuration is valid
	 */
	boolean isValid();

	/** Saves the MyCloud/WebConnect profile of a downloaded configuration.
	 */
	void saveProfile(String url, String dom, String usr, String pwd);

	/** Called once the configuration node is found, before it is stored.
	 */
	void prepareConfig();

	/** Called after prepareConfig, when the configuration is ready to be stored.
	 */
	void finishConfig();
}
