package com.prileza.wsmguest.ui.dialogs;

import android.content.DialogInterface;

/**
 * The positive button's listener until the dialog is shown. LoginShowListener then puts a
 * LoginSubmitListener on the button itself, so a failed check can keep the dialog open; a click
 * that still arrives here submits the same way.
 */
final class LoginClickListener implements DialogInterface.OnClickListener {
    final LoginDialog dialog;

    LoginClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The submit path is the same one the button uses after the dialog is shown, called here
        // with a null view.
        new LoginSubmitListener(new LoginShowListener(this.dialog)).onClick(null);
    }
}
