/*
 * Button handler that first dismisses the static removeHostDialog held by MainActivity, then calls
 * the activity's removePhonebookEntry, whichever button index is passed.
 */
package com.prileza.wsmguest;

import android.content.DialogInterface;

final class DismissAndRetryClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissAndRetryClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity.removeHostDialog.dismiss();
        this.activity.removePhonebookEntry();
    }
}
