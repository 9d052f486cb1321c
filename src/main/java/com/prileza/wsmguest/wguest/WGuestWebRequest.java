/*
 * Java side of a native web client. The constructor creates the native object with a
 * JniListenerHandle. Each Get method starts a native request, and a nonzero start code is reported
 * to the listener at once with a null result and also returned. Otherwise native code later calls
 * the handle's On methods, which build result objects and pass them to the listener. finalize
 * releases the native object.
 */
package com.prileza.wsmguest.wguest;

import com.prileza.app.CurrentApplication;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.AppMode;
import com.prileza.wsmguest.util.AppPreferences;
import com.prileza.wsmguest.util.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WGuestWebRequest
{
	private static boolean ENABLE_VERBOSE = false;
	
	/**
	 * Handle returned by nativeInit for the native object that belongs to this request.
	 */
	private long mNativePtr;
	/**
	 * When true, a handle drops its request reference after delivering a result.
	 */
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

		// Native code calls back into this handle, which holds both the listener and this request.
		mNativePtr = nativeInit(new JniListenerHandle(listener, this));

		logMessage("create " + mNativePtr);
	}

	public int GetHelpInviteInfo(String acode)
	{
		logMessage("GetHelpInviteInfo: " + acode);

		// Zero means the request started and its result arrives later through OnHelpInviteInfo; a
		// nonzero code reaches the caller twice, once through the listener and once as the return
		// value.
		int retError = nativeGetHelpInviteInfo(acode);
		if (retError != 0)
		{
			listener.onHelpInviteInfo(retError, null);
		}

		return retError;
	}

	public int GetMyCloudHostsList(String un, String pw, String namespace, String sessionID)
	{
		logMessage("GetMyCloudHostsList: " + un);

		// A license key is sent only in licensed mode; otherwise null is passed.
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
			nativeDestroy();
		}
		finally
		{
			// The finally block runs super.finalize even if nativeDestroy throws.
			super.finalize();
		}
	}

	/**
	 * Callback target for native code; it passes results to the listener and holds a reference to
	 * its request.
	 */
	static class JniListenerHandle
	{
		WGuestWebRequest webRequest;
		WGuestCallback mListener;

		JniListenerHandle(WGuestCallback callbackInterface, WGuestWebRequest webRequest)
		{
			this.mListener = callbackInterface;
			this.webRequest = webRequest;
		}

		/**
		 * Clears only the back reference; the native object is released by finalize.
		 */
		private void destroy()
		{
			this.webRequest = null;
		}

		void OnHelpInviteInfo(int error, String inviteId, String inviteKey, String inviteUrl, String inviteMessage)
		{
			WGuestWebRequest.logMessage("OnHelpInviteInfo");

			// Built even when the error is nonzero, so the listener gets a non-null object holding
			// whatever strings native passed.
			HelpInviteInfo inviteInfo = new HelpInviteInfo();
			inviteInfo.inviteId = inviteId;
			inviteInfo.inviteKey = inviteKey;
			inviteInfo.inviteUrl = inviteUrl;
			inviteInfo.inviteMessage = inviteMessage;

			mListener.onHelpInviteInfo(error, inviteInfo);

			if (webRequest.destroyOnRequestComplete)
			{
				destroy();
			}
		}

		public void OnMyCloudHostsList(int error, int numberEntries, String jsonData)
		{
			WGuestWebRequest.logMessage("OnMyCloudHostsList");

			// Sized by the native count rather than the JSON length; slots without a matching JSON
			// element stay null.
			InviteEntry[] entries = new InviteEntry[numberEntries];
			// Only 200 and 304, the HTTP OK and Not Modified codes, are treated as success.
			if (error == 200 || error == 304)
			{
				if (numberEntries == 0)
				{
					// Zero entries gives an empty array, not null, and the JSON is not parsed.
					mListener.onMyCloudHostsList(error, entries);
				}
				else
				{
					try
					{
						JSONArray jsonArr = new JSONArray(jsonData);
						for (int i = 0; i < jsonArr.length(); i++)
						{
							JSONObject jsonObj = jsonArr.getJSONObject(i);

							entries[i] = new InviteEntry();

							// A missing key or wrong type throws JSONException, so one bad entry
							// fails the whole list.
							entries[i].connectionHostId = jsonObj.getInt("ConnectionHostId");
							entries[i].displayName = jsonObj.getString("DisplayName");
							entries[i].hostName = jsonObj.getString("HostName");
							entries[i].hostQualifier = jsonObj.getString("HostQualifier");
							entries[i].hostInfo = jsonObj.getString("HostInfo");
							entries[i].age = jsonObj.getInt("Age");
							entries[i].pollFrequency = jsonObj.getInt("PollFrequency");
							entries[i].publicHost = jsonObj.getBoolean("PublicHost");
						}

						mListener.onMyCloudHostsList(error, entries);
					}
					catch (JSONException e)
					{
						// 4097 is reported when the host list cannot be parsed
						mListener.onMyCloudHostsList(4097, null);
					}
				}
			}
			else
			{
				// Any other code is passed on unchanged with null entries.
				mListener.onMyCloudHostsList(error, null);
			}

			// Runs on every path, after the listener has been called.
			if (webRequest.destroyOnRequestComplete)
			{
				destroy();
			}
		}

		public void OnMyCloudProfile(int error, String profileId, String profileName, String profileUrl, String profileKey)
		{
			WGuestWebRequest.logMessage("OnMyCloudProfile");

			// Like the invite info, filled and delivered whatever the error code.
			MyCloudProfile myCloudProfile = new MyCloudProfile();
			myCloudProfile.profileId = profileId;
			myCloudProfile.profileName = profileName;
			myCloudProfile.profileUrl = profileUrl;
			myCloudProfile.profileKey = profileKey;

			mListener.onMyCloudProfile(error, myCloudProfile);

			if (webRequest.destroyOnRequestComplete)
			{
				destroy();
			}
		}
	}
}
