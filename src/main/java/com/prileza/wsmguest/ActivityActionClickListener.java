/*
 * Dialog button handler that, for any button index, hands control to the activity's
 * performPendingAction using the activity it was built with.
 */
package com.prileza.wsmguest;

import android.content.DialogInterface;

final class ActivityActionClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ActivityActionClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.performPendingAction();
    }
}
