/*
 * Cancel listener that stops the WebConfigService download when its dialog is cancelled. Unlike
 * RetryCancelListener, it writes no log line first.
 */
package com.prileza.wsmguest;

import android.content.DialogInterface;

import com.prileza.host.WebConfigService;

final class WebConfigCancelListener implements DialogInterface.OnCancelListener {
    final MainActivity activity;

    WebConfigCancelListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        WebConfigService.cancelDownload();
    }
}
