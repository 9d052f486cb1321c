/*
 * When the login dialog appears, registers it for session events and swaps the positive button's
 * click handler for LoginSubmitListener, so invalid password-change input leaves the dialog open
 * for correction.
 */
package com.prileza.wsmguest.ui.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.prileza.wsmguest.service.RemoteDesktopService;

final class LoginShowListener implements DialogInterface.OnShowListener {
    final LoginDialog dialog;

    LoginShowListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // add listener
        RemoteDesktopService service = RemoteDesktopService.getCurrentService();
        service.addSessionListener(this.dialog);
        // prevent instant dismiss
        this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new LoginSubmitListener(this));
    }
}
