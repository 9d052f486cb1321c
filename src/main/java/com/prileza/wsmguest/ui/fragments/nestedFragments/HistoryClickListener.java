/*
 * Opens the quick-connect history by calling showHistory on the form's target fragment, cast to
 * QuickConnectRootFragment.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.view.View;

final class HistoryClickListener implements View.OnClickListener {

    final QuickConnectFragment quickConnectFragment;

    HistoryClickListener(QuickConnectFragment quickConnectFragment) {
        this.quickConnectFragment = quickConnectFragment;
    }

    @Override
    public final void onClick(View view) {
        // With no target, as after onSaveInstanceState clears it, the click is ignored.
        if (quickConnectFragment.getTargetFragment() != null) {
            ((QuickConnectRootFragment) quickConnectFragment.getTargetFragment()).showHistory();
        }
    }
}
