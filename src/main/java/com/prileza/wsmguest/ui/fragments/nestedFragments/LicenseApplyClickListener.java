/*
 * Validates a typed license key when the apply button is pressed. Only if the key passes does it
 * store the key in AppPreferences and return the license fragment to its display state.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.view.View;

import com.prileza.wsmguest.R;
import com.prileza.app.CurrentApplication;
import com.prileza.utils.XmlConfigGuest;
import com.prileza.wsmguest.util.AppPreferences;

final class LicenseApplyClickListener implements View.OnClickListener {
    final NavOptionsDetailsLicenseFragment fragment;

    LicenseApplyClickListener(NavOptionsDetailsLicenseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        final String license = fragment.licenseNumberEdit.getText().toString();

        // The checks run in order, and the first failure shows its warning and stops: an empty
        // key, then a checkLicense result of 2, then a trial count of zero or less.
        if (license.isEmpty()) {
            fragment.showValidationMessage(fragment.getString(R.string.options_license_warning_empty));
        } else if (2 == XmlConfigGuest.checkLicense(license)) {
            fragment.showValidationMessage(fragment.getString(R.string.options_license_warning_invalid));
        } else if (XmlConfigGuest.checkLicenseTrialPeriod(license) <= 0) {
            fragment.showValidationMessage(fragment.getString(R.string.options_license_warning_trial_expired));
        } else {
            AppPreferences.setLicenseKey(CurrentApplication.getAppContext(), license);
            fragment.licenseNumberEdit.setText("");
            fragment.setLicenseEditMode(false);
            fragment.showValidationMessage(null);
            // Must follow setLicenseKey, because the status is read again from AppPreferences.
            fragment.refreshLicenseStatus();
        }
    }
}
