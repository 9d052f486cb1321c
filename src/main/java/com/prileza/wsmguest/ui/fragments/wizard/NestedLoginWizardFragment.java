package com.prileza.wsmguest.ui.fragments.wizard;

import android.os.Bundle;
import android.view.View;

import com.prileza.wsmguest.R;

/**
 * Login page variant whose "forgot password" link goes through
 * NestedForgotPasswordClickListener; the rest is MyCloudLoginFragment's.
 */
public class NestedLoginWizardFragment extends MyCloudLoginFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set after super, so it replaces any listener the shared login page put on this link.
		view.findViewById(R.id.forgot_passwd).setOnClickListener(
				new NestedForgotPasswordClickListener(this));
	}
}
