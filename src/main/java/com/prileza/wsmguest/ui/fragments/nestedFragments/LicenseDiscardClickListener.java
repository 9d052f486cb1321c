/*
 * Cancels license entry: leaves edit mode, hides any validation message and empties the typed key,
 * storing nothing.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.view.View;

final class LicenseDiscardClickListener implements View.OnClickListener {
    final NavOptionsDetailsLicenseFragment fragment;

    LicenseDiscardClickListener(NavOptionsDetailsLicenseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.setLicenseEditMode(false);
        fragment.showValidationMessage(null);
        fragment.licenseNumberEdit.setText("");
    }
}
