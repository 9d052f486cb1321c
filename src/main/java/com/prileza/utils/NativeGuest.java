package com.prileza.utils;

/**
 * Entry point of the native guest library: loads it once per process and saves its debug trace
 * log. Every native-backed class calls ensureInitialized before its first native call.
 */
public final class NativeGuest {

	private static boolean sInitialized = false;

	private NativeGuest() {
	}

	/**
	 * Loads the library on the first call; later calls return at once.
	 */
	public static synchronized void ensureInitialized() {
		// synchronized, so concurrent first calls load the library only once.
		if (sInitialized)
			return;
		// If loading throws, the flag stays false and the next call tries again.
		System.loadLibrary("wsmguest");
		sInitialized = true;
	}

	/**
	 * Writes the library's debug trace log (DTL) to the file at path. The Options "Save logs"
	 * action appends the logcat dump to the same file afterwards.
	 */
	public static void saveDtlLog(String path) {
		ensureInitialized();
		nativeSaveDtlLog(path);
	}

	private static native void nativeSaveDtlLog(String path);
}
