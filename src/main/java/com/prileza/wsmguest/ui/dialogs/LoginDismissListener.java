/*
 * Unregisters the login dialog from the service's session listeners whenever it closes, whether by
 * a button, a closing session event or the submit path.
 */
package com.prileza.wsmguest.ui.dialogs;

import android.content.DialogInterface;

import com.prileza.wsmguest.service.RemoteDesktopService;

final class LoginDismissListener implements DialogInterface.OnDismissListener {
    final LoginDialog dialog;

    LoginDismissListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // remove event listener
        RemoteDesktopService.getCurrentService().removeSessionListener(this.dialog);
    }
}
