/*
 * Button handler for DisconnectDialog that cancels the clicked dialog, which also dismisses it and
 * runs any cancel listener.
 */
package com.prileza.wsmguest.ui.dialogs;

import android.content.DialogInterface;

final class DisconnectOkListener implements DialogInterface.OnClickListener {
    final DisconnectDialog dialog;

    DisconnectOkListener(DisconnectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
