/*
 * Alert dialog that explains why a session ended. The constructor sets initial texts and the OK
 * button; showReason then reads disconnectReason from the bundle, picks a string resource for each
 * code, folds in the optional localizedText, and replaces the message and button. OK cancels the
 * dialog through DisconnectOkListener.
 */
package com.prileza.wsmguest.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.prileza.wsmguest.R;
import com.prileza.utils.common.WLog;

/**
 * Simple alert dialog shown after disconnect.
 */
public final class DisconnectDialog extends AlertDialog {
    /**
     * The same listener instance is used by both setButton calls.
     */
    private DialogInterface.OnClickListener okListener = new DisconnectOkListener(this);

    private static boolean loggingEnabled = false;
    static void log(String msg) {
        if (loggingEnabled) {
            WLog.v("DisconnectDialog: " + msg);
        }
    }

    public DisconnectDialog(Context context) {
        super(context);

        Resources appResources = context.getResources();

        setTitle(appResources.getString(R.string.disconnect_dialog_title));
        setMessage(appResources.getString(R.string.disconnect_dialog_title));
        setButton(AlertDialog.BUTTON_POSITIVE, appResources.getString(R.string.disconnect_button_ok), okListener);
    }

    public void showReason(Bundle args) {
        String message;

        Resources resources = getContext().getResources();
        // getInt returns 0 when the key is absent, which lands in the default branch.
        int disconnectReason = args.getInt("disconnectReason");

        log("prepare: reason = " + disconnectReason);

        switch (disconnectReason) {
            case 4:
                // message
                message = resources.getString(R.string.disconnect_toomany_credentials);
                break;
            case 3:
                // message
                message = resources.getString(R.string.disconnect_lost_connection);
                break;
            case 2:
                // message
                message = resources.getString(R.string.disconnect_ended_by_host);
                // append reason text if any
                String localizedText = args.getString("localizedText");
                // Null or empty text leaves the host-ended message as it is; otherwise the text is
                // appended after a space.
                if (!TextUtils.isEmpty(localizedText)) {
                    message = message + " " + localizedText;
                }
                break;
            case 5:
                // message
                message = resources.getString(R.string.disconnect_connection_failed);
                break;
            case 6:
                // retrieve reason
                String loginFailedRsn = args.getString("localizedText");
                // Without a reason text, the lost-connection message is shown instead of a
                // login-failed template with nothing to fill in.
                if (TextUtils.isEmpty(loginFailedRsn)) {
                    message = resources.getString(R.string.disconnect_lost_connection);
                } else {
                    message = String.format(resources.getString(R.string.disconnect_login_failed), loginFailedRsn);
                }
                break;
            // The localized text, possibly null, and the numeric reason are passed as format
            // arguments, so an unknown code such as 7 still appears in the message.
            default:
                // message
                message = String.format(resources.getString(R.string.disconnect_other_failed),
                        args.getString("localizedText"), disconnectReason);
                break;
        }

        // setup resources
        setMessage(message);
        setButton(AlertDialog.BUTTON_POSITIVE, resources.getString(R.string.disconnect_button_ok), okListener);
    }
}
