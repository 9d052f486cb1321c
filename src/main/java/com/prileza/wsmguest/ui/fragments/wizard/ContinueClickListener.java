/*
 * Forwards clicks on the login wizard's continue button to LoginWizardFragment.onContinueClick for
 * the fragment it holds.
 */
package com.prileza.wsmguest.ui.fragments.wizard;

import android.view.View;

final class ContinueClickListener implements View.OnClickListener {

	final LoginWizardFragment fragment;

	ContinueClickListener(LoginWizardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		LoginWizardFragment.onContinueClick(fragment);
	}
}
