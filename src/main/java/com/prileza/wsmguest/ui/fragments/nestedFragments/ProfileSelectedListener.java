/*
 * Reacts to a profile choice in the quick-connect form. It saves the position in the app
 * preferences, where QuickConnectFragment reads it on its first load, and swaps the form's
 * picture.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.util.AppPreferences;

final class ProfileSelectedListener implements AdapterView.OnItemSelectedListener {

    final QuickConnectFragment quickConnectFragment;

    ProfileSelectedListener(QuickConnectFragment quickConnectFragment) {
        this.quickConnectFragment = quickConnectFragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        final Activity activity = quickConnectFragment.getActivity();
        AppPreferences.setQuickConnectProfile(activity, position);
        // Position 0 shows the TCP picture; any other position, for example 1 or 2, shows the
        // cloud picture.
        quickConnectFragment.pictureView.setImageDrawable(activity.getResources().getDrawable(position == 0 ? R.drawable.quick_connect_tcp : R.drawable.quick_connect_cloud));
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
