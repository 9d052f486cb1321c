/*
 * Deferred task that opens the license section of the options screen when it runs. If the
 * activity's current fragment is an OptionsDynamicDoubleListFragment, it feeds that fragment a
 * main-list click for a LICENSE entry with two empty strings and then updates its main pane; with
 * any other fragment, or none, it only logs.
 */
package com.prileza.wsmguest;

import com.prileza.wsmguest.model.OptionsDetails;
import com.prileza.wsmguest.model.SettingsSection;
import com.prileza.wsmguest.ui.fragments.OptionsDynamicDoubleListFragment;

final class LicenseFragmentRunnable implements Runnable {
    final MainActivity activity;

    LicenseFragmentRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity.logDebug("showLicenseEditFragment delayed");
        if ((this.activity.currentFragment instanceof OptionsDynamicDoubleListFragment)) {
            OptionsDynamicDoubleListFragment optionsDynamicDoubleListFragment = (OptionsDynamicDoubleListFragment) this.activity.currentFragment;
            optionsDynamicDoubleListFragment.onMainListItemClick(new OptionsDetails(SettingsSection.LICENSE, "", ""));
            optionsDynamicDoubleListFragment.updateMainPane();
        }
    }
}
