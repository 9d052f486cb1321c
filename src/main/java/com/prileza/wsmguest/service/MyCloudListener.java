package com.prileza.wsmguest.service;

import com.prileza.wsmguest.wguest.HelpInviteInfo;
import com.prileza.wsmguest.wguest.InviteEntry;
import com.prileza.wsmguest.wguest.MyCloudProfile;
import com.prileza.wsmguest.wguest.WGuestCallback;

/**
 * Sends hosts-list results on with the fixed request code 1001. Help-invite and profile results
 * are dropped.
 */
final class MyCloudListener implements WGuestCallback {
	final MyCloudService service;

	MyCloudListener(MyCloudService myclouservice) {
		service = myclouservice;
	}

	public final void onHelpInviteInfo(int i, HelpInviteInfo helpinviteinfo) {
	}

	public final void onMyCloudProfile(int syncmessage, MyCloudProfile mysyncprofile) {
	}

	public final void onMyCloudHostsList(int syncmessage, InviteEntry myinviteentry[]) {
		MyCloudService.deliverHostsList(service, syncmessage, 1001, myinviteentry);
	}
}
