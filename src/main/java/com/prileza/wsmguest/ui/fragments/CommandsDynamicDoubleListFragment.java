/*
 * Shared base for tabs whose details pane comes from createDetailsFragment. It builds level-2
 * fragments through that hook and every other level by instantiating the class named in the
 * FragmentInfo tag, then passes in the details and registers this fragment as click listener.
 * onCreate reads an optional Details argument into commandDetails for subclasses.
 */
package com.prileza.wsmguest.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.model.Details;
import com.prileza.wsmguest.model.DetailsListener;
import com.prileza.wsmguest.model.FragmentInfo;
import com.prileza.wsmguest.ui.fragments.nestedFragments.ListFragmentBase;

public abstract class CommandsDynamicDoubleListFragment extends
		AbstractDynamicDoubleListFragment {

	private static boolean	DEBUG	= false;
	/**
	 * Details passed in the fragment arguments under "details_command_class_bundle"; null when no
	 * arguments were given.
	 */
	protected Details commandDetails;

	private static void log(String msg) {
		if (DEBUG) {

			WLog.v("CommandsDynamicDoubleListFragment: " + msg);
		}
	}

	/**
	 * Creates the fragment for the given back stack level.
	 * 
	 * @param info
	 *            fragmentinfo for this instance
	 */
	@Override
	protected Fragment createFragment(int level, FragmentInfo info) {
		log("initFragmentByInfo");
		Fragment retVal = null;
		// Only the default level-2 tag goes through createDetailsFragment. A fragment pushed at
		// level 3, or a level-2 entry with another tag, is instantiated reflectively and must
		// implement both FragmentClickListener and DetailsListener, or the casts below fail.
		if (level == 2
				&& TextUtils.equals(info.getTag(),
						getFullClassNameByStackLevel(2))) {
			retVal = createDetailsFragment(info.getDetails());
		} else {
			retVal = Fragment.instantiate(getActivity(), info.getTag());
			if (info.getDetails() != null) {
				((FragmentClickListener) retVal).setDetails(info.getDetails());
			}
			((DetailsListener) retVal).setOnFragmentClickListener(this);
		}
		return retVal;
	}

	/**
	 * No main list fragment by default.
	 */
	@Override
	protected ListFragmentBase createMainFragment() {
		log("initMainFragment");
		return null;
	}

	@Override
	protected void updateDetails(Details details) {
		log("updateDetails");

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		log("onCreate");
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			commandDetails = getArguments().getParcelable(
					"details_command_class_bundle");
		}
	}

}
