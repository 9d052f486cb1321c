/*
 * Reselects, in the options adapter, the row that MainActivity stored for its last tab. It does
 * nothing when the fragment has no MainActivity, and OptionsFragment posts it with a delay.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import com.prileza.wsmguest.MainActivity;

final class RestoreSelectionRunnable implements Runnable {
    final OptionsFragment fragment;

    RestoreSelectionRunnable(OptionsFragment optionsFragment) {
        fragment = optionsFragment;
    }

    @Override
    public final void run() {
        MainActivity activity = fragment.getMainActivity();
        if (activity != null) {
            int position;

            position = activity.getSelectedListItemPosition(activity.getLastTab());
            fragment.adapter.setSelectedPosition(position);
        }
    }
}
