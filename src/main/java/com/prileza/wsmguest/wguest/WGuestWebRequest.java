package com.prileza.wsmguest.wguest;

import com.prileza.app.CurrentApplication;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.AppMode;
import com.prileza.wsmguest.util.AppPreferences;
import com.prileza.wsmguest.util.DeviceInfo;

/**
 * Wraps a native web request; each Get method either starts an asynchronous request or reports its
 * error to the listener at once.
 */
public class WGuestWebRequest
{
	private static boolean ENABLE_VERBOSE = false;
	
	private long mNativePtr;
	boolean destroyOnRequestComplete;
	private WGuestCallback listener;

	static void logMessage(String msg)
	{
		if (ENABLE_VERBOSE)
			WLog.v("WGuestWebRequest: " + msg);
	}

	public WGuestWebRequest(WGuestCallback listener)
	{
		destroyOnRequestComplete = false;
		this.listener = listener;

		// The native side keeps the handle object and calls back through it when a request
		// finishes.
		mNativePtr = nativeInit(new WGuestWebRequest$JniListenerHandle(listener, this));

		logMessage("create " + mNativePtr);
	}

	public int GetHelpInviteInfo(String acode)
	{
		logMessage("GetHelpInviteInfo: " + acode);

		int retError = nativeGetHelpInviteInfo(acode);
		// A nonzero return means the request was not started, so the listener gets the error with
		// a null result here and no later callback is expected.
		if (retError != 0)
		{
			listener.onHelpInviteInfo(retError, null);
		}

		return retError;
	}

	public int GetMyCloudHostsList(String un, String pw, String namespace, String sessionID)
	{
		logMessage("GetMyCloudHostsList: " + un);

		// The license key is sent only in licensed mode, otherwise null.
		String licenseKey = !AppMode.isLicensedMode() ? null : AppPreferences.getLicenseKey(CurrentApplication.getAppContext());
		String myBluetoothDeviceName = DeviceInfo.getBluetoothName();

		int retError = nativeGetMyCloudHostsList(un, pw, namespace, sessionID, licenseKey, myBluetoothDeviceName);
		if (retError != 0)
		{
			listener.onMyCloudHostsList(retError, null);
		}

		return retError;
	}

	public int GetMyCloudProfile(String un, String pw, String ns)
	{
		logMessage("GetMyCloudProfile: " + un);

		int retError = nativeGetMyCloudProfile(un, pw, ns);
		if (retError != 0)
		{
			listener.onMyCloudProfile(retError, null);
		}

		return retError;
	}

	public native boolean IsBusy();

	private native long nativeInit(Object listener);

	private native void nativeDestroy();

	private native int nativeGetHelpInviteInfo(String inviteCode);

	private native int nativeGetMyCloudHostsList(final String userName, final String password, final String namespace, final String sessionId, String licenseKey, String myBluetoothDeviceName);

	private native int nativeGetMyCloudProfile(final String userName, final String password, final String namespace);

	@Override
	protected void finalize() throws Throwable
	{
		logMessage("finalize");

		try
		{
			// Native resources are released when the object is collected; super.finalize runs even
			// if nativeDestroy throws.
			nativeDestroy();
		}
		finally
		{
			super.finalize();
		}
	}
}
