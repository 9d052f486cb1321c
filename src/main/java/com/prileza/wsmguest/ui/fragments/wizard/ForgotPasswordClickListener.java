/*
 * Forwards clicks on the forgot-password control to LoginWizardFragment.onForgotPasswordClick for
 * the fragment it holds.
 */
package com.prileza.wsmguest.ui.fragments.wizard;

import android.view.View;

final class ForgotPasswordClickListener implements View.OnClickListener {
    final LoginWizardFragment fragment;

    ForgotPasswordClickListener(LoginWizardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        LoginWizardFragment.onForgotPasswordClick(this.fragment);
    }
}
