package com.prileza.wsmguest.ui.fragments.wizard;

import android.view.View;

/**
 * Hands Forgot-password clicks to NestedLoginWizardFragment's static handler.
 */
final class NestedForgotPasswordClickListener implements View.OnClickListener {
    final NestedLoginWizardFragment fragment;

    NestedForgotPasswordClickListener(NestedLoginWizardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        NestedLoginWizardFragment.onForgotPasswordClick(this.fragment);
    }
}
