/*
 * Java handle over a native guest configuration object. Construction creates it with defaults, and
 * getPreparedInstance overlays guest.xml from the config directory. Native getters and setters
 * read and change it, storeFile writes it back and destroy frees it. Cloud account user, password
 * and URL live in app preferences instead. The static helpers run prepare, set, store and destroy
 * in that order, so the native object does not outlive the call.
 */
package com.prileza.utils;

import android.content.Context;
import android.text.TextUtils;

import com.prileza.wsmguest.R;
import com.prileza.app.CurrentApplication;
import com.prileza.utils.common.AppDirs;
import com.prileza.wsmguest.PrileZaGuestApplication;
import com.prileza.wsmguest.util.AppPreferences;

import java.io.File;

public class XmlConfigGuest {

	/**
	 * Native handle; 0 means no native object, either never created or already freed.
	 */
	private int mNativePtr;
	
	public XmlConfigGuest() {
		NativeGuest.ensureInitialized();
		mNativePtr = nativeCreate();
		loadDefault();
	}
	
	/**
	 * Creates the config directory and its parents when it is not already a directory.
	 */
	private static void ensureConfigDirectory() {
		File file = new File(AppDirs.getSdcardConfigPath(null));
		if (!file.isDirectory())
			file.mkdirs();  // no need to create if old config exist
	}

	/**
	 * Frees the native object and resets mNativePtr, so a later call, as from finalize, does
	 * nothing.
	 */
	public void destroy() {
		if (mNativePtr != 0) {
			nativeDestroy();
			mNativePtr = 0;
		}
	}
	/**
	 * Fallback when destroy was not called; the zero check makes a second call do nothing.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			destroy();
		}
		finally {
			super .finalize();
		}
	}

	/*===Getters from native XML===*/

	public String getAppVersionCustomAction() {
		return "";
	}


	public native String getGuestname();

	public native boolean getGuestnamePublic();

	public native String getPasswordFullScreen();

	public native String getPasswordDisconnectRc();

	//authentication
	//nothing for guest


	public native String getWebconnectURL();

	public native String getWebconnectUsr();

	public native String getWebconnectPas();

	public native String getWebconnectDom();

	public String getMyCloudWebAccount(){
		return AppPreferences.getMyCloudUser(PrileZaGuestApplication.getAppContext());
	}
	
	public String getMyCloudWebPassword(){
		return AppPreferences.getMyCloudPassword(PrileZaGuestApplication.getAppContext());
	}

public static String getDefaultMyCloudUrl() {
   return "https://service.example/rsm/";
}

	/**
	 * Falls back to the default URL when the stored preference is null or empty.
	 */
	public String getMyCloudWebUrl(){
		String url = AppPreferences.getMyCloudUrl(PrileZaGuestApplication.getAppContext());
		if (url == null || TextUtils.isEmpty(url))
			return getDefaultMyCloudUrl();
		else {
			return url;
		}
	}

	public static String GetMyCloudWebUrl() {
		XmlConfigGuest xml = XmlConfigGuest.getPreparedInstance();
		String url = xml.getMyCloudWebUrl();
		xml.destroy();
		return url;
	}
	
	/**
	 * A nonzero loadFile result counts as failure: that object is freed and replaced with one
	 * holding only defaults. The caller always gets an instance, which it must destroy.
	 */
	public static XmlConfigGuest getPreparedInstance() {
		XmlConfigGuest xml = new XmlConfigGuest();
		
		if (xml.loadFile() != 0) {
			xml.destroy();
			xml = new XmlConfigGuest();
		}
		return xml;
	}

	//autoconnect
	public native boolean getAutoTakeControl();

	public native int getAutoReconnect();

	public native int getConnectionAttempts();


	/**
	 * A key other than the trial license returns 100500. For the trial key, days left are 30 minus
	 * whole days since the stored start; integer division floors, so 29.9 days leaves 1, and 45
	 * days gives -15.
	 */
	public static int checkLicenseTrialPeriod(String key) {
		if (!key.equals(getTrialLicense())) {
			return 100500;
		}
		else {
			final int TRIAL_DAYS = 30;

			Context ctx = CurrentApplication.getAppContext();
			long timeMsOfTrialInstall = AppPreferences.getTrialBeginTime(ctx);
			long currentTimeMs = System.currentTimeMillis();

			// Just in a case if user changes clock
			if (timeMsOfTrialInstall >= currentTimeMs) {
				// Restarting here means a stored start at or after now always yields the full 30
				// days.
				AppPreferences.setTrialBeginTime(ctx);
				return TRIAL_DAYS;
			}

			long msOfDay = 24*60*60*1000;
            int daysPassed = (int)((currentTimeMs - timeMsOfTrialInstall)/msOfDay);
			int daysLeft = TRIAL_DAYS - daysPassed;

			return daysLeft;
		}
	}

	public static native String getTrialLicense();

	public native int getDefaultSessionType();

	public native int getNumConnections();


	public native int getNumAddressList();

	public native int getEncryptionsAllowed(boolean[] e);

	/*-----Sections-----*/

	public XmlTagInstance getConnection(int i) {
		// A zero native pointer becomes null; any other is wrapped in a new XmlTagInstance.
		int ptr = nativeGetConnection(i);
		return ptr == 0 ? null : new XmlTagInstance(ptr);
	}

	public XmlTagInstance getAddressList(String name) {
		int ptr = nativeGetAddressList(name);
		return ptr == 0 ? null : new XmlTagInstance(ptr);
	}

	public native String getNnsNamespace();

	public XmlTagInstance getFirstUdpProfile() {
		int ptr = nativeGetFirstUdpProfile();
		return ptr == 0 ? null : new XmlTagInstance(ptr);
	}

	public native int getInventoryItemPrioInSummary(int itemIdx);

	/*===Setters to native XML===*/

	public native boolean setWebconnectURL(String s);

	public native boolean setWebconnectUsr(String s);

	public native boolean setWebconnectPas(String s);

	public native boolean setWebconnectDom(String s);

	public boolean setMyCloudWebAccount(String account){
		AppPreferences.setMyCloudUser(PrileZaGuestApplication.getAppContext(), account);
		return true;
	}

	public boolean setMyCloudWebPassword(String password){
		AppPreferences.setMyCloudPassword(PrileZaGuestApplication.getAppContext(), password);
		return true;
	}

	public boolean setMyCloudWebUrl(String url) {
		AppPreferences.setMyCloudUrl(PrileZaGuestApplication.getAppContext(), url);
		return true;
	}

	/*===I/O===*/


	public int loadFile() {
		String path = AppDirs.getSdcardConfigPath("guest.xml");
		if (path == null)
			return -1;
		return loadFile(path);
	}
	public native int loadFile(String fileName);

	public native int loadDefault();

	public int storeFile() {
		ensureConfigDirectory();

		String path = AppDirs.getSdcardConfigPath("guest.xml");
		if (path == null)
			return -1;
		return storeFile(path, 0, true);
	}
	public native int storeFile(String fileName, int randomCodeLen, boolean showPassword);


	private native int nativeCreate();
	private native void nativeDestroy();
	private native int nativeGetConnection(int idx);
	private native int nativeGetAddressList(String name);
	private native int nativeGetFirstUdpProfile();

	public static native int checkLicense(String key);

	/**
	 * The setters short-circuit, so the first failure skips the rest, and a null password keeps
	 * the loaded one. The file is stored and the instance destroyed whatever the result, and
	 * storeFile's return value is not checked.
	 */
	public static boolean saveMyCloudProfile(String url, String usr, String pwd, String domain) {
		ensureConfigDirectory();

		boolean result = true;
		XmlConfigGuest xmlConfig = XmlConfigGuest.getPreparedInstance();

		//here we set new entry
		result = xmlConfig.setWebconnectURL(url) 
			&& xmlConfig.setWebconnectUsr(usr)
			&& xmlConfig.setWebconnectDom(domain);

		if (pwd != null)
			result = result &&
				xmlConfig.setWebconnectPas(pwd);

		//here:
		// loadFile & storeFile save/restore always from/to /guest.xml
		xmlConfig.storeFile();
		xmlConfig.destroy();

		return result;
	}
	
	public static boolean saveMyCloudWebAccount(String account, String pwd, String url){

		ensureConfigDirectory();

		boolean result = false;
		XmlConfigGuest xmlConfig = XmlConfigGuest.getPreparedInstance();
		// These setters write preferences and return true, so storeFile runs; it writes the native
		// config loaded from guest.xml.
		result = xmlConfig.setMyCloudWebAccount(account) && xmlConfig.setMyCloudWebUrl(url);
		if (pwd != null)
			result = result && xmlConfig.setMyCloudWebPassword(pwd);

		if (!result) {
			xmlConfig.destroy();
		}
		else {
			xmlConfig.storeFile();
			xmlConfig.destroy();
		}
		return result;
	}


	/**
	 * Reads the URL from the app's string resources, not from the XML file.
	 */
	public static String getDefaultWebconnectURL() {
		return CurrentApplication.getAppContext().getString(R.string.webconnect_default_url);
	}

}
