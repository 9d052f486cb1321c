/*
 * Callback that ignores invite-info and profile replies. It forwards only host-list replies to
 * MyCloudService.deliverHostsList, and always tags them with request type 1001.
 */
package com.prileza.wsmguest.service;

import com.prileza.wsmguest.wguest.HelpInviteInfo;
import com.prileza.wsmguest.wguest.InviteEntry;
import com.prileza.wsmguest.wguest.MyCloudProfile;
import com.prileza.wsmguest.wguest.WGuestCallback;

final class MyCloudListener implements WGuestCallback {
	final MyCloudService service;

	MyCloudListener(MyCloudService service) {
		this.service = service;
	}

	public final void onHelpInviteInfo(int status, HelpInviteInfo inviteInfo) {
	}

	public final void onMyCloudProfile(int status, MyCloudProfile profile) {
	}

	public final void onMyCloudHostsList(int status, InviteEntry entries[]) {
		MyCloudService.deliverHostsList(service, status, 1001, entries);
	}
}
