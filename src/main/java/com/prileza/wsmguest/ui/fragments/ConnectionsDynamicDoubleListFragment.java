/*
 * Connections tab: level 1 shows a ConnectionsFragment and level 2 a CommandsDetailsListFragment,
 * both named by getFullClassNameByStackLevel so the base class can rebuild back-stack entries and
 * compare their tags. Details reach child fragments through the "details_command_class_bundle"
 * argument. The details fragment is kept in detailsFragment for the base class's update and clear
 * logic. Every update also clears the details pane, and Up steps back one level unless the
 * activity reports it is already at the top.
 */
package com.prileza.wsmguest.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.actionbarsherlock.view.MenuItem;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.model.Details;
import com.prileza.wsmguest.model.FragmentInfo;
import com.prileza.wsmguest.model.MainTab;
import com.prileza.wsmguest.ui.fragments.nestedFragments.CommandsDetailsListFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.ConnectionsFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.ListFragmentBase;
import com.prileza.wsmguest.ui.fragments.nestedFragments.NavOptionsBaseFragment;

/**
 * Dual pane fragment for the Connections tab.
 */
public final class ConnectionsDynamicDoubleListFragment
		extends
			CommandsDynamicDoubleListFragment {

	private static boolean	DEBUG	= false;

	private static void log(String msg) {
		if (DEBUG) {

			WLog.v("ConnectionsDynamicDoubleListFragment: " + msg);
		}
	}

	@Override
	protected final Fragment createFragment(int level, FragmentInfo info) {
		log("initFragmentByInfo");
		NavOptionsBaseFragment retVal = null;
		if (level == 2
				&& TextUtils.equals(info.getTag(),
						getFullClassNameByStackLevel(2))) {
			retVal = createDetailsFragment(info.getDetails());
		} else {
			// Pushed fragments must extend NavOptionsBaseFragment. Details travel as an argument
			// rather than through setDetails, and no arguments are set when the details are null.
			retVal = (NavOptionsBaseFragment) Fragment.instantiate(getActivity(), info.getTag());
			if (info.getDetails() != null) {
				Bundle arguments = new Bundle();
				arguments.putParcelable("details_command_class_bundle", info.getDetails());
				retVal.setArguments(arguments);
			}
		}
		return retVal;
	}

	@Override
	protected final ListFragmentBase createMainFragment() {
		log("initMainFragment");
		ConnectionsFragment f = new ConnectionsFragment();
		f.setListener(this);
		mainFragment = f;
		return f;
	}

	@Override
	final String getFullClassNameByStackLevel(int stackPos) {
		log("getFullClassNameByStackLevel");
		// Levels other than 1 and 2 have no default class, so the result is null.
		String retVal = null;
		if (stackPos == 1) {
			retVal = ConnectionsFragment.class.getCanonicalName();
		} else if (stackPos == 2) {
			retVal = CommandsDetailsListFragment.class.getCanonicalName();
		}
		return retVal;
	}

	@Override
	protected final void updateDetailsFragment(Details data) {
		detailsFragment.setDetails(data);
	}

	@Override
	public final MainTab getAssociatedTab() {
		return MainTab.CONNECTIONS;
	}

	@Override
	protected final NavOptionsBaseFragment createDetailsFragment(Details details) {
		log("initDetailsFragment");
		detailsFragment = new CommandsDetailsListFragment();
		Bundle arguments = new Bundle();
		arguments.putParcelable("details_command_class_bundle", details);
		detailsFragment.setArguments(arguments);
		detailsFragment.setTargetFragment(this, 12);
		log("notifySubTitleUpdater");
		// The subtitle is refreshed only when this fragment was itself created with a Details
		// argument.
		if (commandDetails != null) {
			((MainActivity) getActivity()).updateSubtitle();
		}
		detailsFragment.setOnFragmentClickListener(this);
		return detailsFragment;
	}

	@Override
	public final void update() {
		log("update");
		super.update();
		// After refreshing, the details pane is reset: if the tab's back-stack map holds more than
		// one level, the top level is dropped and the panes are rebuilt.
		clearDetailsPane();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		log("onOptionsItemSelected");
		boolean retVal = true;
		switch (item.getItemId()) {
			case android.R.id.home :
				// Up steps back one level; at the top it is swallowed, since retVal stays true.
				if (!((MainActivity) getActivity()).isActionBarUpNavigationAtTop()) {
					getActivity().onBackPressed();
				}
				break;
			default :
				retVal = super.onOptionsItemSelected(item);
		}
		return retVal;
	}
}
