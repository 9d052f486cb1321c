package com.prileza.wsmguest.ui.fragments.wizard;

import android.os.Bundle;
import android.view.View;

import com.prileza.wsmguest.R;

/**
 * Login page variant that handles its buttons through ContinueClickListener and
 * ForgotPasswordClickListener; the sign-in itself is MyCloudLoginFragment's.
 */
public class LoginWizardFragment extends MyCloudLoginFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// super sets up the shared login views first, so the listeners set below replace any it
		// put on these buttons.
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.forgot_passwd).setOnClickListener(
				new ForgotPasswordClickListener(this));
		view.findViewById(R.id.continue_button).setOnClickListener(
				new ContinueClickListener(this));
	}
}
