/*
 * Forwards continue-button clicks to MyCloudLoginFragment.onContinueClick for the fragment it was
 * built with.
 */
package com.prileza.wsmguest.ui.fragments.wizard;

import android.view.View;

final class MyCloudContinueClickListener implements View.OnClickListener {

	final MyCloudLoginFragment fragment;

	MyCloudContinueClickListener(MyCloudLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		MyCloudLoginFragment.onContinueClick(fragment);
	}
}
