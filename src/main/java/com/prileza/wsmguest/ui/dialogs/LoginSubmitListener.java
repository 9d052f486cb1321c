/*
 * Validates and sends the login entered in LoginDialog, choosing the send method by the dialog's
 * type. Type 2 keeps state across presses: a normal submit stores the password, and after error 25
 * a second submit sends that stored password with the new one, once the new one is non-empty and
 * matches the confirmation. After sending, it posts message 202 to the service handler and
 * dismisses the dialog; the two validation failures return before that and leave the dialog open.
 */
package com.prileza.wsmguest.ui.dialogs;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.service.RemoteDesktopService;

final class LoginSubmitListener implements View.OnClickListener {
    final LoginShowListener showListener;

    LoginSubmitListener(LoginShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onClick(View v) {
        // Types outside 1 to 4 match no case, so nothing is sent before the notification and
        // dismiss below.
        switch (showListener.dialog.type) {
            case 1: {
                // forward password
                showListener.dialog.control.sendLoginPassword(showListener.dialog.passwordField.getText().toString());
                break;
            }
            case 2: {
                // variable for new password
                String newPassword = null;

                // retrieve fields
                String username = showListener.dialog.usernameField.getText().toString();
                String password = showListener.dialog.passwordField.getText().toString();

                // forward to correct layout depending if change password or not
                if (!showListener.dialog.passwordChangeMode) {
                    // remember password for retry if mustchange
                    showListener.dialog.password = password;
                } else {
                    // retrieve fields
                    newPassword = showListener.dialog.newPasswordField.getText().toString();
                    // The password field is hidden in this mode, so the stored value is used in
                    // place of whatever the field holds.
                    password = showListener.dialog.password;
                    String passwordRepeat = showListener.dialog.confirmPasswordField.getText().toString();

                    // make sure new password is valid
                    if (TextUtils.isEmpty(newPassword)) {
                        showListener.dialog.showError(LoginDialog.errorPasswordEmpty);
                        return;
                    }
                    if (!newPassword.equals(passwordRepeat)) {
                        showListener.dialog.showError(LoginDialog.errorPasswordsDontMatch);
                        return;
                    }

                    // show standard login view
                    showListener.dialog.usernameField.setVisibility(View.VISIBLE);
                    showListener.dialog.passwordField.setVisibility(View.VISIBLE);
                    showListener.dialog.newPasswordField.setVisibility(View.GONE);
                    showListener.dialog.confirmPasswordField.setVisibility(View.GONE);

                    // restore button
                    showListener.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.login_btn_login);
                    showListener.dialog.passwordChangeMode = false;
                }
                // send login
                showListener.dialog.control.sendLoginPrileZa(username, password, newPassword);
                break;
            }
            case 3: {
                showListener.dialog.control.sendLoginWindows(showListener.dialog.domainField.getText().toString(), showListener.dialog.usernameField.getText().toString(), showListener.dialog.passwordField.getText().toString());
                break;
            }
            case 4: {
                showListener.dialog.control.sendLoginLdap(showListener.dialog.domainField.getText().toString(), showListener.dialog.usernameField.getText().toString(), showListener.dialog.passwordField.getText().toString());
                break;
            }
        }
        // notify the service handler
        // The service is told a login was sent before the dialog closes.
        RemoteDesktopService.getMessageHandler().obtainMessage(202).sendToTarget();
        // Dismissing runs LoginDismissListener, which unregisters the dialog from session events.
        showListener.dialog.dismiss();
    }
}
