/*
 * Each run asks the owning fragment for its host list, then reposts itself on that fragment's
 * handler 3.5 seconds later.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

public final class AutoRefreshTask implements Runnable {
	private static final long REFRESH_DELAY = 3500; // ms
	final MyCloudFragment owner;

	public AutoRefreshTask(MyCloudFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void run() {
		owner.requestHostList();
		owner.handler.postDelayed(this, REFRESH_DELAY);
	}
}
