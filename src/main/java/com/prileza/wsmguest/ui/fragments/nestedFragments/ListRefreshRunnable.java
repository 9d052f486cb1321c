package com.prileza.wsmguest.ui.fragments.nestedFragments;

/**
 * Posted by refresh so the invalidate runs on a later turn of the main loop.
 */
final class ListRefreshRunnable implements Runnable {
	final MasterListFragment owner;

	ListRefreshRunnable(MasterListFragment parent) {
		this.owner = parent;
	}

	@Override
	public final void run() {
		MasterListFragment.invalidateViews(owner);
	}
}
