/*
 * Clears the activity's details pane when run; ConnectionPropertiesFragment.onDetach posts it on a
 * Handler with a 200 ms delay.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import com.prileza.wsmguest.MainActivity;

final class RefreshRunnable implements Runnable {
	final ConnectionPropertiesFragment fragment;
	final MainActivity activity;

	RefreshRunnable(ConnectionPropertiesFragment nestedConnectionPropertiesFragment,
			MainActivity mainActivity) {
		this.fragment = nestedConnectionPropertiesFragment;
		this.activity = mainActivity;
	}

	@Override
	public final void run() {
		activity.clearDetailsPane();
	}
}
