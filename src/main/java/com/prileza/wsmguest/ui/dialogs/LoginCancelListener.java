/*
 * Login dialog cancel button: disconnects the dialog's control; the button press also closes the
 * dialog, which runs LoginDismissListener.
 */
package com.prileza.wsmguest.ui.dialogs;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnClickListener {
    final LoginDialog dialog;

    LoginCancelListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.control.disconnect();
    }
}
