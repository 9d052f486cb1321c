package com.prileza.utils;

/**
 * Connection properties of one phonebook entry or of the connection defaults (address, profile,
 * credentials, display, compression, encryption and startup options), held by the native library
 * and stored as an XML file. load() remembers the file, so save() writes the changes back to it.
 */
public class XmlConfigPhbook {

	/**
	 * Handle to the native configuration object; zero means none. WGuestControl hands it to its
	 * native control, which reads the connection properties from it.
	 */
	private long mNativePtr;

	/**
	 * The file given to load(); save() writes to it.
	 */
	private String mFilePath;

	/**
	 * Every instance starts from the native defaults; loadFile later overlays a stored file.
	 */
	public XmlConfigPhbook() {
		// The library must be loaded before the first native call.
		NativeGuest.ensureInitialized();
		mNativePtr = nativeCreate();
		// Its result is ignored, so the object exists even if the defaults do not load.
		loadDefault();
	}

	/**
	 * 0 after destroy().
	 */
	public long getNativePtr() {
		return mNativePtr;
	}

	/**
	 * Frees the native object. mNativePtr is reset, so finalize does not free it a second time.
	 */
	public void destroy() {
		// A second call does nothing, because the handle is reset to 0.
		if (mNativePtr != 0) {
			nativeDestroy();
			mNativePtr = 0;
		}
	}
	@Override
	protected void finalize() throws Throwable {
		try {
			// Frees the native object if destroy() was never called. This happens whenever the
			// garbage collector runs finalization.
			destroy();
		}
		finally {
			super .finalize();
		}
	}

	/*===Getters from native XML===*/

	public native String getAddress();

	public native String getProfile();

	public native String getDescription();

	public native String getUsername();

	public native String getPassword();

	public native String getDomain();

	//startup actions
	public native boolean getScreenBlanked();

	public native boolean getKeyboardLocked();

	public native boolean getSuspendConnection();

	public native boolean getRCOnScreenKeyboardAtStartup();

	//desktop optimization
	public native int getGraphicsOptimizeWhen();

	public native int getGraphicsOptimizeHow();

	public native boolean getDisableWallpaper();

	public native boolean getDisableScreensaver();

	public native boolean getDisableAnimation();

	public native boolean getDisableFullWindowDrag();

	public native boolean getDisableActiveDesktop();

	public native boolean getDisableVistaAero();

	//display, compression, encryption
	public native int getWindowFit();

	public native int getRCPictureQuality();

	public native int getCompressionLevel();

	public native int getPreferredEncryption();

	/*===Setters to native XML===*/

	public native boolean setAddress(String s);

	public native boolean setProfile(String s);

	public native boolean setDescription(String s);

	public native boolean setUsername(String s);

	public native boolean setPassword(String s);

	public native boolean setDomain(String s);

	public native boolean setScreenBlanked(boolean b);

	public native boolean setKeyboardLocked(boolean b);

	public native boolean setSuspendConnection(boolean b);

	public native boolean setRCOnScreenKeyboardAtStartup(boolean b);

	public native boolean setGraphicsOptimizeWhen(int i);

	public native boolean setGraphicsOptimizeHow(int i);

	public native boolean setDisableWallpaper(boolean b);

	public native boolean setDisableScreensaver(boolean b);

	public native boolean setDisableAnimation(boolean b);

	public native boolean setDisableFullWindowDrag(boolean b);

	public native boolean setDisableActiveDesktop(boolean b);

	public native boolean setDisableVistaAero(boolean b);

	public native boolean setWindowFit(int i);

	public native boolean setRCPictureQuality(int i);

	public native boolean setBitmapColors(int i);

	public native boolean setCompressionLevel(int i);

	public native boolean setPreferredEncryption(int i);

	//managed (help invite) connections
	public native boolean setMyCloudAuthURL(String s);

	public native boolean setMyCloudAuthToken(String s);

	/*===I/O===*/

	/**
	 * Remembers path for save() even when it does not load, so the next save() creates the file.
	 * Returns the loadFile result, 0 when loaded.
	 */
	public int load(String path) {
		// The path is stored before loading, so a failed load still sets the file that save()
		// writes.
		mFilePath = path;
		return loadFile(path);
	}

	/**
	 * Writes to the file given to load(); -1 when load was never called.
	 */
	public int save() {
		if (mFilePath == null)
			return -1;
		// Passes the same arguments as store(), so both write the file the same way.
		return storeFile(mFilePath, 2, true);
	}

	/**
	 * Writes to path, e.g. a new phonebook entry; save() keeps writing to the file given to load().
	 */
	public int store(String path) {
		// mFilePath is left untouched.
		return storeFile(path, 2, true);
	}

	public native int loadFile(String fileName);

	public native int loadDefault();

	/**
	 * Returns 0 when stored, like loadFile.
	 */
	public native int storeFile(String fileName, int randomCodeLen, boolean showPassword);


	/**
	 * The handle returned is kept in mNativePtr and freed through nativeDestroy.
	 */
	private native long nativeCreate();
	private native void nativeDestroy();
}
