/*
 * Base for option detail screens that edit the phonebook configuration. On attach it takes the
 * phonebook from the activity's last fragment, when that fragment is a
 * PhonebookOptionsDoubleListFragment. Once the view exists, it reads its details from the
 * arguments and passes the phonebook to loadSettings. Subclasses override loadSettings to show
 * stored values and applyChange, reached through checkedListener, to write them back.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.prileza.utils.ValueChangeListener;
import com.prileza.utils.XmlConfigPhbook;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.model.Details;
import com.prileza.wsmguest.model.OptionsDetails;
import com.prileza.wsmguest.ui.fragments.FragmentClickListener;
import com.prileza.wsmguest.ui.fragments.PhonebookOptionsDoubleListFragment;

public class OptionsDetailsFragment extends NavOptionsBaseFragment implements
		ValueChangeListener, FragmentClickListener {
	private static boolean debugEnabled = false;

	private static void logDebug(String message) {
		if (debugEnabled)
			WLog.v("NavOptionsDetails: " + message);
	}

	/**
	 * Shared listeners that subclasses attach to their widgets: focus clears an edit field, and
	 * check changes go to applyChange.
	 */
	protected View.OnFocusChangeListener focusListener = new ClearOnFocusListener(
			this);
	protected CompoundButton.OnCheckedChangeListener checkedListener = new CheckedChangeForwarder(
			this);
	protected OptionsDetails details;
	protected XmlConfigPhbook phonebook;

	@Override
	public final void initFromBundle(Bundle bundle) {
		logDebug("setDetails(Bundle details)");
		if (bundle != null)
			setDetails((Details) bundle
					.getParcelable("details_command_class_bundle"));
	}

	@Override
	public void onValueChanged(View view, String value) {
	}

	protected void applyChange(View view, boolean checked) {
	}

	protected void loadSettings(XmlConfigPhbook phonebook) {
	}

	@Override
	public final void setDetails(Details details) {
		logDebug("setDetails(Details details)");
		// The cast requires an OptionsDetails, so any other Details type throws. A null argument
		// keeps the previous details.
		if (details != null) {
			this.details = (OptionsDetails) details;
			Log.d("WsmGuest", "NavOptionsDetails filename: "
					+ this.details.getPath());
		}
	}

	@Override
	public void onAttach(Activity activity) {
		logDebug("onAttach");
		super.onAttach(activity);
		// The cast means this fragment can only attach to a MainActivity. If the last fragment is
		// of another type, phonebook stays null.
		Fragment navFragment = ((MainActivity) activity).getLastFragment();
		if (navFragment instanceof PhonebookOptionsDoubleListFragment) {
			phonebook = ((PhonebookOptionsDoubleListFragment) navFragment)
					.getPhonebookConfig();
		}
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		logDebug("onViewCreated");
		super.onViewCreated(rootView, savedInstanceState);
		initFromBundle(getArguments());
		// Without a phonebook, loadSettings is skipped and the widgets keep their layout defaults.
		if (phonebook == null) {
			WLog.w("Options: Can't load data from phonebook, it is null");
		} else {
			loadSettings(phonebook);
		}
	}
}
