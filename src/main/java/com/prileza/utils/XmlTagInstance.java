package com.prileza.utils;

/**
 * One section of a native XML configuration (a connection, an address list or a UDP profile) as
 * XmlConfigGuest hands it out; it wraps the native pointer of that section.
 */
public class XmlTagInstance {

	/**
	 * Handle to the native section; the configuration it came from owns it.
	 */
	private int mNativePtr;

	/**
	 * Only keeps the value. Nothing here frees it.
	 */
	public XmlTagInstance(int nativePtr) {
		mNativePtr = nativePtr;
	}
}
