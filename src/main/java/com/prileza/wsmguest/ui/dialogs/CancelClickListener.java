/*
 * Handles the connecting dialog's cancel button by clearing its alive flag, which
 * ConnectingDismissListener reads afterwards to decide whether to disconnect the control.
 */
package com.prileza.wsmguest.ui.dialogs;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final ConnectingProgressDialog dialog;

    CancelClickListener(ConnectingProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ConnectingProgressDialog.log("onClick cancel");

        // we won't keep waiting
        this.dialog.alive = false;
    }
}
