package com.prileza.wsmguest.ui.dialogs;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.service.RemoteDesktopService;

final class LoginSubmitListener implements View.OnClickListener {
    final LoginShowListener dialog;

    LoginSubmitListener(LoginShowListener dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Sends credentials for the dialog type. An unknown type sends nothing but still notifies
        // the service and dismisses.
        switch (dialog.dialog.type) {
            case 1: {
                // forward password
                dialog.dialog.control.sendLoginPassword(dialog.dialog.passwordField.getText().toString());
                break;
            }
            case 2: {
                // variable for new password
                String newPassword = null;

                // retrieve fields
                String username = dialog.dialog.usernameField.getText().toString();
                String password = dialog.dialog.passwordField.getText().toString();

                // forward to correct layout depending if change password or not
                if (!dialog.dialog.passwordChangeMode) {
                    // remember password for retry if mustchange
                    dialog.dialog.password = password;
                } else {
                    // retrieve fields
                    newPassword = dialog.dialog.newPasswordField.getText().toString();
                    password = dialog.dialog.password;
                    String passwordRepeat = dialog.dialog.confirmPasswordField.getText().toString();

                    // make sure new password is valid
                    if (TextUtils.isEmpty(newPassword)) {
                        dialog.dialog.showError(LoginDialog.errorPasswordEmpty);
                        return;
                    }
                    if (!newPassword.equals(passwordRepeat)) {
                        dialog.dialog.showError(LoginDialog.errorPasswordsDontMatch);
                        return;
                    }

                    // show standard login view
                    dialog.dialog.usernameField.setVisibility(View.VISIBLE);
                    dialog.dialog.passwordField.setVisibility(View.VISIBLE);
                    dialog.dialog.newPasswordField.setVisibility(View.GONE);
                    dialog.dialog.confirmPasswordField.setVisibility(View.GONE);

                    // restore button
                    dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.login_btn_login);
                    dialog.dialog.passwordChangeMode = false;
                }
                // send login
                dialog.dialog.control.sendLoginPrileZa(username, password, newPassword);
                break;
            }
            case 3: {
                dialog.dialog.control.sendLoginWindows(dialog.dialog.domainField.getText().toString(), dialog.dialog.usernameField.getText().toString(), dialog.dialog.passwordField.getText().toString());
                break;
            }
            case 4: {
                dialog.dialog.control.sendLoginLdap(dialog.dialog.domainField.getText().toString(), dialog.dialog.usernameField.getText().toString(), dialog.dialog.passwordField.getText().toString());
                break;
            }
        }
        // notify the service handler
        Handler service = RemoteDesktopService.getMessageHandler();
        // The service is told a login was sent before the dialog closes.
        service.obtainMessage(202).sendToTarget();
        dialog.dialog.dismiss();
    }
}
