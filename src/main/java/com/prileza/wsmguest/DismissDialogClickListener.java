/*
 * Button handler that only dismisses the static infoDialog held by MainActivity, whichever button
 * was pressed and whatever dialog it receives.
 */
package com.prileza.wsmguest;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissDialogClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity.infoDialog.dismiss();
    }
}
