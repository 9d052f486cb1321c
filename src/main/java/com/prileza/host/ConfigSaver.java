package com.prileza.host;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public interface ConfigSaver {
	
	/** Tells if there is already a saved configuration.
	 */
	boolean isConfigured();
	
	/** Finds a node in a parsed configuration.
	 */
	Node findNode(NodeList nodes);
	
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
}
