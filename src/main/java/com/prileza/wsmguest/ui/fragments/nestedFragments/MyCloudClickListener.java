package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.view.View;

/**
 * A tap on the cloud row stores that row's label text as the communication profile and goes back.
 */
final class MyCloudClickListener implements View.OnClickListener {
	final CommunicationProfileFragment owner;

	MyCloudClickListener(CommunicationProfileFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(View view) {
		owner.saveProfile(owner.mycloudProfileView);
	}
}
