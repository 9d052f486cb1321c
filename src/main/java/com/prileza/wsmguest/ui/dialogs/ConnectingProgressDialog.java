/*
 * Shows a non-cancelable progress dialog while a WGuestControl connects, and closes it when the
 * service reports a matching session event. prepare must run before the dialog is shown: it looks
 * up the control by key, registers the dialog as a session listener and restores the last status
 * text kept for that key. handleMessage ignores events for other controls, updates and caches the
 * status text, and dismisses on the closing codes. The show, dismiss and cancel listeners share
 * the package-private control and alive fields.
 */
package com.prileza.wsmguest.ui.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.prileza.wsmguest.R;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.service.RemoteDesktopService;
import com.prileza.wsmguest.service.SessionListener;
import com.prileza.wsmguest.wguest.WGuestControl;

import java.util.HashMap;

/**
 * Progress bar shown while connecting.
 */
public final class ConnectingProgressDialog extends ProgressDialog implements SessionListener {
    /**
     * Static, so texts outlive a single dialog instance; keyed by control key, each entry holds
     * the latest status text until a closing event removes it.
     */
    private static HashMap pendingMessages = new HashMap();

    private String defaultMessage;
    private int controlKey;

    WGuestControl control;
    boolean alive;

    private static boolean loggingEnabled = false;
    static void log(String msg) {
        if (loggingEnabled) {
            WLog.v("ConnectingProgressDialog: " + msg);
        }
    }

    public ConnectingProgressDialog(Context context) {
        super(context);
        alive = true;

        log("ConnectingProgressDialog");

        // setup basic layout and listeners
        setCancelable(false);
        defaultMessage = context.getResources().getString(R.string.conprogress_dialog_title);
        setTitle(defaultMessage);
        setButton(ProgressDialog.BUTTON_NEGATIVE, context.getString(R.string.button_cancel), new CancelClickListener(this));
        setOnShowListener(new ConnectingShowListener(this));
        setOnDismissListener(new ConnectingDismissListener(this));
    }

    public void prepare(Bundle args) {
        log("prepare");

        // retrieve current control
        controlKey = args.getInt("control_key");
        control = WGuestControl.getControlByKey(controlKey);
        // we are waiting...
        alive = true;

        // register as session listener
        RemoteDesktopService.getCurrentService().addSessionListener(this);

        // pre-set message if any
        String msg = (String) pendingMessages.get(controlKey);
        if (msg == null) {
            msg = defaultMessage;
        }
        setMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        log("handleMessage");

        if (msg.obj != control) {
            // not from us
            return;
        }

        // Codes 103, 104, 108 and 105 fall through to cleanup and dismiss; 106 only updates the
        // text; any other code is ignored.
        switch (msg.what) {
            case 103:
            case 104:
            case 108:
                break;
            case 105:
                // take over
                alive = true;
                break;
            case 106:
                // retrieve new message
                String newMessage = msg.getData().getString("message");
                // store new message
                pendingMessages.put(controlKey, newMessage);
                // apply new message (if any)
                setMessage(newMessage);
                return;
            default:
                return;
        }
        // remove possible pending message
        pendingMessages.remove(controlKey);
        // close the dialog
        dismiss();
    }
}
