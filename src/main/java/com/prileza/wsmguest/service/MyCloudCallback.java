/*
 * Receives replies to one WGuest request made for MyCloudService, tagged with the request type it
 * was created with. Invite and profile replies store their result on the service, or null on a
 * status other than 200, and then post the status to the service's static handler, using the
 * request type as the message's what. Host-list replies go straight to
 * MyCloudService.deliverHostsList.
 */
package com.prileza.wsmguest.service;

import com.prileza.utils.XmlConfigGuest;
import com.prileza.wsmguest.wguest.HelpInviteInfo;
import com.prileza.wsmguest.wguest.InviteEntry;
import com.prileza.wsmguest.wguest.MyCloudProfile;
import com.prileza.wsmguest.wguest.WGuestCallback;

final class MyCloudCallback implements WGuestCallback {
	final int requestType;
	final MyCloudService service;

	MyCloudCallback(MyCloudService service, int requestType) {
		this.service = service;
		this.requestType = requestType;
	}

	public final void onHelpInviteInfo(int status, HelpInviteInfo inviteInfo) {
		if (status == 200) {
			// Only a status of 200 keeps the invite info, so webAccount holds the last successful
			// reply or null.
			service.webAccount = inviteInfo;
		} else {
			service.webAccount = null;
		}
		// A reply that comes after the service was destroyed finds no handler and is dropped.
		if (MyCloudService.handler != null)
			MyCloudService.handler.obtainMessage(requestType, Integer.valueOf(status)).sendToTarget();
	}

	public final void onMyCloudProfile(int status, MyCloudProfile profile) {
		MyCloudService.getLogTag();
		// Request type 1004 leaves currentParams as it was, whatever the status.
		if (requestType != 1004) {
			if (status == 200) {
				service.currentParams = profile;
			} else {
				service.currentParams = null;
			}
		}
		// Types 1002 and 1004 persist any non-null profile, even when the status is not 200.
		if ((requestType == 1002 || requestType == 1004) && (profile != null)) {
			XmlConfigGuest.saveMyCloudProfile(profile.profileId, profile.profileName, profile.profileUrl, profile.profileKey);
		}


		// A reply that comes after the service was destroyed finds no handler and is dropped.
		if (MyCloudService.handler != null)
			MyCloudService.handler.obtainMessage(requestType, Integer.valueOf(status)).sendToTarget();
	}

	public final void onMyCloudHostsList(int status, InviteEntry entries[]) {
		MyCloudService.deliverHostsList(service, status, requestType, entries);
	}
}
