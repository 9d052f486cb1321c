/*
 * Cleans up when the connecting dialog closes: it disconnects only if cancel cleared alive, then
 * drops the control and unregisters the dialog from session events.
 */
package com.prileza.wsmguest.ui.dialogs;

import android.content.DialogInterface;

import com.prileza.wsmguest.service.RemoteDesktopService;

final class ConnectingDismissListener implements DialogInterface.OnDismissListener {
    final ConnectingProgressDialog dialog;

    ConnectingDismissListener(ConnectingProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ConnectingProgressDialog.log("onDismiss");

        // alive is still true when handleMessage closed the dialog, so that path keeps the
        // connection.
        if (!this.dialog.alive) {
            // cancel connecting if the user pressed cancel
            this.dialog.control.disconnect();
        }
        // drop reference
        this.dialog.control = null;

        // remove event listener
        RemoteDesktopService.getCurrentService().removeSessionListener(this.dialog);
    }

}
