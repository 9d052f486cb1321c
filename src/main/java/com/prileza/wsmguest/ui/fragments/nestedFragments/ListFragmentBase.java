/*
 * Base list fragment for the navigation lists. It holds the listener that item clicks report to
 * and gives subclasses empty default hooks for refresh, selection and clearing, which
 * MasterListFragment overrides.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.actionbarsherlock.app.SherlockListFragment;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.model.Details;

public abstract class ListFragmentBase extends SherlockListFragment {

	/**
	 * The listener to bind to
	 */
	private MainListListener listener;

	/**
	 * Handles the supplied details if applicable. It is a no-op by default.
	 *
	 * @param details
	 *            the details to handle
	 */
	public void onDetails(Details details) {
	}

	public void refresh() {
	}

	public final void setListener(MainListListener listener) {
		this.listener = listener;
	}

	protected Fragment getHostFragment() {
		final MainActivity mainActivity = getMainActivity();
		return mainActivity == null ? null : mainActivity.getLastFragment();
	}

	public void applySelection(final String hostId) {
	}

	/**
	 * The default key is the empty string, the same value MasterListFragment.clearSelection stores
	 * for no selection.
	 */
	public String getSelectedKey() {
		return "";
	}

	public void clearList() {
	}

	public void clearSelection() {
	}

	public final MainListListener getListener() {
		return listener;
	}

	/**
	 * Returns null while the fragment is detached, so callers that run outside the attached
	 * lifecycle must check for null.
	 */
	public final MainActivity getMainActivity() {
		final FragmentActivity activity = this.getActivity();
		return activity == null ? null : (MainActivity) activity;
	}
}
