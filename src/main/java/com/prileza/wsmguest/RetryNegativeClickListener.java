/*
 * Negative-button handler for the download retry dialog. It logs the press and stops the download
 * through WebConfigService.cancelDownload, the same call RetryCancelListener makes on cancel.
 */
package com.prileza.wsmguest;

import android.content.DialogInterface;

import com.prileza.host.WebConfigService;

final class RetryNegativeClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RetryNegativeClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity.logDebug("downloadingRetryDialog onnegative");
        WebConfigService.cancelDownload();
    }
}
