package com.prileza.utils.common;

import android.os.Environment;

import com.prileza.app.CurrentApplication;
import com.prileza.wsmguest.util.DeviceInfo;

import java.io.File;

/**
 * Paths of the app's folders: the config folder, <external storage>/<app dir name> (the folder
 * that also holds the Phonebook), or the private files folder when the app keeps its config
 * there; and the cache folder. A null file name gives the folder itself.
 */
public final class AppDirs {

	/**
	 * Returns null when the device has no external storage directory. Whether the folder exists or
	 * can be made is told by hasConfigStorage.
	 */
	public static String getSdcardConfigPath(String fileName) {
		String folder;
		// In this case external storage is not consulted at all.
		if (CurrentApplication.usePrivateDirForConfig()) {
			folder = DeviceInfo.getPrivateConfigFolder(CurrentApplication.getAppContext());
		}
		else {
			File storage = Environment.getExternalStorageDirectory();
			if (storage == null)
				return null;
			// Gives <external storage>/<app dir name>.
			folder = storage.toString() + "/" + CurrentApplication.getAppDirName();
		}
		// With a null name the folder comes back without a trailing slash.
		return fileName == null ? folder : folder + "/" + fileName;
	}

	public static String getCachePath(String fileName) {
		// The cache folder is always the app's internal one.
		String folder = CurrentApplication.getAppContext().getCacheDir().toString();
		return fileName == null ? folder : folder + "/" + fileName;
	}

	/**
	 * True when the config folder exists afterwards; with create set, a missing folder is made
	 * first.
	 */
	public static boolean hasConfigStorage(boolean create) {
		String path = getSdcardConfigPath(null);
		if (path == null)
			return false;
		// With create false, nothing is made.
		return create ? DeviceInfo.ensureDirectory(path) : new File(path).isDirectory();
	}
}
