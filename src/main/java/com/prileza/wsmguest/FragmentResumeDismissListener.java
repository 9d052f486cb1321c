/*
 * Dismiss listener that, whenever its dialog closes, including by cancel, refreshes the nested
 * view of the activity's current fragment; that fragment must be a
 * PhonebookDynamicDoubleListFragment or the cast throws.
 */
package com.prileza.wsmguest;

import android.content.DialogInterface;

import com.prileza.wsmguest.ui.fragments.PhonebookDynamicDoubleListFragment;

final class FragmentResumeDismissListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;

    FragmentResumeDismissListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ((PhonebookDynamicDoubleListFragment) this.activity.currentFragment).refreshNested();
    }
}
