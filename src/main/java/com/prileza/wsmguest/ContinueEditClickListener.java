/*
 * Dialog button handler that clears the activity's discard-dialog suppression, then refreshes the
 * nested view of the current fragment, which must be a PhonebookDynamicDoubleListFragment or the
 * cast throws ClassCastException.
 */
package com.prileza.wsmguest;

import android.content.DialogInterface;

import com.prileza.wsmguest.ui.fragments.PhonebookDynamicDoubleListFragment;

final class ContinueEditClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ContinueEditClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.setDiscardDialogSuppressed(false);
        ((PhonebookDynamicDoubleListFragment) this.activity.currentFragment).refreshNested();
    }
}
