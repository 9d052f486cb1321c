package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.prileza.wsmguest.service.MyCloudService;

/**
 * Registered by MyCloudFragment for CONNECTIVITY_ACTION while it is attached: when the network
 * is back and the cloud service is signed in, the host list is requested again.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
	final MyCloudFragment owner;

	ConnectivityReceiver(MyCloudFragment fragment) {
		this.owner = fragment;
	}

	/**
	 * The sticky broadcast delivered at registration only reports the state the fragment starts
	 * with, so it is skipped; a lost connection changes nothing here.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (isInitialStickyBroadcast()) {
			return;
		}
		// A missing EXTRA_NO_CONNECTIVITY counts as connected. A request needs both a network and
		// a signed-in service.
		if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
				&& MyCloudService.isAvailable()) {
			owner.requestHostList();
		}
	}
}
