/*
 * Forwards forgot-password clicks to MyCloudLoginFragment.onForgotPasswordClick for the fragment
 * it was built with.
 */
package com.prileza.wsmguest.ui.fragments.wizard;

import android.view.View;

final class MyCloudForgotPasswordClickListener implements View.OnClickListener {
    final MyCloudLoginFragment fragment;

    MyCloudForgotPasswordClickListener(MyCloudLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MyCloudLoginFragment.onForgotPasswordClick(fragment);
    }
}
