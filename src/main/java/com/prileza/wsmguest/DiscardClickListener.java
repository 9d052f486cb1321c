/*
 * Discard-button handler: it dismisses the static discardDialog held by MainActivity, marks
 * discard dialogs as suppressed, logs the backOnDiscard flag, and then either runs the activity's
 * back handling or has the current phonebook fragment restore its details.
 */
package com.prileza.wsmguest;

import android.content.DialogInterface;

import com.prileza.wsmguest.ui.fragments.PhonebookDynamicDoubleListFragment;

final class DiscardClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DiscardClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity.discardDialog.dismiss();
        this.activity.setDiscardDialogSuppressed(true);
        MainActivity.logDebug("DiscardDialog:onNegativeButtonClick, backOnDiscard = " + this.activity.backOnDiscard);
        // True leaves through onBackPressed; false stays and restores details, and that branch
        // casts currentFragment, so it must then be a PhonebookDynamicDoubleListFragment.
        if (this.activity.backOnDiscard) {
            this.activity.onBackPressed();
        } else {
            ((PhonebookDynamicDoubleListFragment) this.activity.currentFragment).restoreDetails();
        }
    }
}
