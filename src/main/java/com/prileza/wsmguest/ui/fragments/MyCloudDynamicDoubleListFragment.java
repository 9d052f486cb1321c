/*
 * My Cloud tab: a MyCloudFragment is the main list and a CommandsDetailsListFragment is the
 * details pane, with other levels built by the inherited reflective createFragment. The options
 * menu is inflated only when the activity reports top-level navigation outside tablet mode. It
 * offers logout, which clears the stored hosts and password and then empties both panes, and
 * refresh, which forces the main list to reload. The menu is kept in optionsMenu so that
 * setLogoutIconVisible can toggle the logout item later.
 */
package com.prileza.wsmguest.ui.fragments;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.prileza.wsmguest.R;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.model.Details;
import com.prileza.wsmguest.model.MainTab;
import com.prileza.wsmguest.service.MyCloudService;
import com.prileza.wsmguest.ui.fragments.nestedFragments.CommandsDetailsListFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.ListFragmentBase;
import com.prileza.wsmguest.ui.fragments.nestedFragments.MyCloudFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.NavOptionsBaseFragment;

/**
 * Dual pane fragment for the My Cloud tab.
 */
public final class MyCloudDynamicDoubleListFragment extends CommandsDynamicDoubleListFragment {

	private static boolean DEBUG = false;
	/**
	 * Set in onCreateOptionsMenu; setLogoutIconVisible dereferences it, so it must not run before
	 * the menu exists.
	 */
	protected Menu optionsMenu;

	private static void log(String msg) {
		if (DEBUG) {
			WLog.v("MyCloudDynamicDoubleListFragment: " + msg);
		}
	}

	@Override
	protected final ListFragmentBase createMainFragment() {
		log("initMainFragment");
		MyCloudFragment f = new MyCloudFragment();
		f.setListener(this);
		mainFragment = f;
		return f;
	}

	@Override
	final String getFullClassNameByStackLevel(int stackPos) {
		log("getFullClassNameByStackLevel");
		String retVal = null;
		if (stackPos == 1) {
			retVal = MyCloudFragment.class.getCanonicalName();
		} else if (stackPos == 2) {
			retVal = CommandsDetailsListFragment.class.getCanonicalName();
		}
		return retVal;
	}

	@Override
	protected final void updateDetailsFragment(Details data) {
		log("updateDetailsFragment");
		detailsFragment.setDetails(data);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void setLogoutIconVisible(final boolean visible) {
		log("setLogoutIconVisible " + visible);
		MenuItem logoutIcon = optionsMenu.findItem(R.id.menu_mycloud_logout);
		// findItem yields null when the tab menu was not inflated into this menu.
		if (logoutIcon != null) {
			logoutIcon.setVisible(visible);
		}
	}

	@Override
	public final MainTab getAssociatedTab() {
		log("getAssociatedTab");
		return MainTab.MY_CLOUD;
	}

	@Override
	protected final void updateDetails(Details details) {
		log("updateDetails");
		// The base dual-pane click handler calls both this method and updateDetailsFragment, so
		// the details fragment receives the same Details twice.
		detailsFragment.setDetails(details);
	}

	@Override
	protected final NavOptionsBaseFragment createDetailsFragment(Details details) {
		log("initDetailsFragment");
		detailsFragment = new CommandsDetailsListFragment();
		Bundle arguments = new Bundle();
		arguments.putParcelable("details_command_class_bundle",
				details);
		detailsFragment.setArguments(arguments);
		detailsFragment.setOnFragmentClickListener(this);
		return detailsFragment;
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {
		log("onCreateOptionsMenu");
		super.onCreateOptionsMenu(menu, inflater);
		optionsMenu = menu;
		// Without this inflation there are no logout or refresh items. The logout icon is hidden
		// whenever the service is unavailable.
		if (getMainActivity().isActionBarUpNavigationAtTopExcludeTablet()) {
			inflater.inflate(R.menu.tab_mycloud, menu);
			if (!MyCloudService.isAvailable()) {
				setLogoutIconVisible(false);
			}
		}

	}

	@Override
	public final void onDetach() {
		log("onDetach");
		super.onDetach();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		log("onOptionsItemSelected");
		boolean retVal = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			if (!((MainActivity) getActivity()).isActionBarUpNavigationAtTop()) {
				getActivity().onBackPressed();
			}
			break;
		case R.id.menu_mycloud_logout:
			MyCloudService.clearHosts();
			MyCloudService.clearSavedPassword();
			// clear() empties the main list and, if more than one level is stacked, pops the top
			// details level.
			clear();
			break;
		case R.id.menu_mycloud_refresh:
			log("refresh");
			if (mainFragment != null) {
				((MyCloudFragment) mainFragment).forceRefresh();
			}
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
		}
		return retVal;
	}
}
