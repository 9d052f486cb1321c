package com.prileza.wsmguest.ui.dialogs;

import android.content.DialogInterface;

import com.prileza.wsmguest.service.RemoteDesktopService;

final class ConnectingShowListener implements DialogInterface.OnShowListener {
    final ConnectingProgressDialog dialog;

    ConnectingShowListener(ConnectingProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        ConnectingProgressDialog.log("onShow");

        // No control means prepare found nothing for the key, so the dialog closes as soon as it
        // shows.
        if (this.dialog.control == null) {
            // dismiss
            this.dialog.dismiss();
            // add listener
            RemoteDesktopService service = RemoteDesktopService.getCurrentService();
            // dismiss() posts the dismiss listener, so it runs after this add and removes the
            // dialog again; nothing stays registered.
            service.addSessionListener(this.dialog);
        }
    }
}
