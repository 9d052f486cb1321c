package com.prileza.wsmguest.wguest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Called from native code with request results, which it converts into listener callbacks.
 */
class WGuestWebRequest$JniListenerHandle
{
	WGuestWebRequest webRequest;
	WGuestCallback mListener;

	WGuestWebRequest$JniListenerHandle(WGuestCallback callbackInterface, WGuestWebRequest webRequest)
	{
		this.mListener = callbackInterface;
		this.webRequest = webRequest;
	}

	private void destroy()
	{
		// Only the back reference is dropped; later callbacks through this handle would fail on
		// the null webRequest.
		this.webRequest = null;
	}

	void OnHelpInviteInfo(int error, String inviteId, String inviteKey, String inviteUrl, String inviteMessage)
	{
		WGuestWebRequest.logMessage("OnHelpInviteInfo");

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

		// The array is sized from numberEntries, so a JSON array longer than that would overflow
		// it.
		InviteEntry[] entries = new InviteEntry[numberEntries];
		// Only 200 and 304 count as success; any other code reaches the listener with null
		// entries.
		if (error == 200 || error == 304)
		{
			if (numberEntries == 0)
			{
				// With zero entries the listener gets an empty array, not null.
				mListener.onMyCloudHostsList(error, entries);
			}
			else
			{
				try
				{
					JSONArray jsonArr = new JSONArray(jsonData);
					for (int i = 0; i < jsonArr.length(); i++)
					{
						// Any missing or mistyped field throws JSONException and discards the
						// whole list.
						JSONObject jsonObj = jsonArr.getJSONObject(i);

						entries[i] = new InviteEntry();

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
			mListener.onMyCloudHostsList(error, null);
		}

		// The destroy check runs after the listener, so the listener may still set
		// destroyOnRequestComplete.
		if (webRequest.destroyOnRequestComplete)
		{
			destroy();
		}
	}

	public void OnMyCloudProfile(int error, String profileId, String profileName, String profileUrl, String profileKey)
	{
		WGuestWebRequest.logMessage("OnMyCloudProfile");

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
