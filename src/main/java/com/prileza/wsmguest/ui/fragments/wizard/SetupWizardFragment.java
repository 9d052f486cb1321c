package com.prileza.wsmguest.ui.fragments.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.util.AppPreferences;

import org.jraf.android.backport.switchwidget.Switch;

/**
 * First wizard page: skip goes straight to the main screen, keeping the "show at startup" switch;
 * continue opens the MyCloud login page.
 */
public class SetupWizardFragment extends AbstractWizardFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.setup_wizard_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((Switch) view.findViewById(R.id.wizard_checker)).setChecked(AppPreferences
				.isConfigureByDefault(getActivity()));
		view.findViewById(R.id.skip_button).setOnClickListener(
				new SkipToMainClickListener(this, view));
		view.findViewById(R.id.continue_button).setOnClickListener(this);
	}

	/**
	 * Continue: the login page replaces this one, and Back returns here.
	 */
	@Override
	public void onClick(View view) {
		// This page sits in the activity's R.id.root, so the login page takes that container. The
		// back stack entry is named after MyCloudLoginFragment's canonical name.
		getFragmentManager().beginTransaction()
				.replace(R.id.root, new MyCloudLoginFragment())
				.addToBackStack(MyCloudLoginFragment.class.getCanonicalName())
				.commit();
	}
}
