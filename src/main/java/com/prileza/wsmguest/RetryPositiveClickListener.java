/*
 * Positive-button handler for the download retry dialog. It logs the press and asks
 * WebConfigService to retry the download, the counterpart to RetryNegativeClickListener's cancel.
 */
package com.prileza.wsmguest;

import android.content.DialogInterface;

import com.prileza.host.WebConfigService;

final class RetryPositiveClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RetryPositiveClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity.logDebug("downloadingRetryDialog onpositive");
        WebConfigService.retryDownload();
    }
}
