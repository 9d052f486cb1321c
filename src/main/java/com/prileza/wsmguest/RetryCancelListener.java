/*
 * Cancel listener for the download retry dialog. When that dialog is cancelled, for example by the
 * back key, it logs the event and stops the download through WebConfigService.cancelDownload.
 */
package com.prileza.wsmguest;

import android.content.DialogInterface;

import com.prileza.host.WebConfigService;

final class RetryCancelListener implements DialogInterface.OnCancelListener {
    final MainActivity activity;

    RetryCancelListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        MainActivity.logDebug("downloadingRetryDialog oncancel");
        WebConfigService.cancelDownload();
    }
}
