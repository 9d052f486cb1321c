/*
 * Leaves the setup wizard: it saves the wizard switch as the configure-by-default preference,
 * clears MainActivity.showWizard, starts MainActivity and finishes the wizard activity.
 */
package com.prileza.wsmguest.ui.fragments.wizard;

import android.content.Intent;
import android.view.View;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.util.AppPreferences;

import org.jraf.android.backport.switchwidget.Switch;

final class SkipToMainClickListener implements View.OnClickListener {

	final SetupWizardFragment fragment;
	final View rootView;

	SkipToMainClickListener(SetupWizardFragment fragment,
			View rootView) {
		this.fragment = fragment;
		this.rootView = rootView;
	}

	@Override
	public final void onClick(View v) {
	    // rootView must contain a Switch with this id, or the next line throws.
	    Switch wizardChecker = (Switch) rootView.findViewById(R.id.wizard_checker);
	    AppPreferences.setConfigureByDefault(fragment.getActivity(),
	            wizardChecker.isChecked());		

	    MainActivity.showWizard = false;
		Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
		fragment.startActivity(intent);
		// Finishing removes the wizard from the back stack, so Back from MainActivity does not
		// return to it.
		this.fragment.getActivity().finish();
	}
}
