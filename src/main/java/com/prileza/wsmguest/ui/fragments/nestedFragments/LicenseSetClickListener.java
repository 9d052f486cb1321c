/*
 * Switches the license fragment into edit mode, first clearing any validation message so that a
 * new entry starts without earlier warning text.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.view.View;

final class LicenseSetClickListener implements View.OnClickListener {
    final NavOptionsDetailsLicenseFragment fragment;

    LicenseSetClickListener(NavOptionsDetailsLicenseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.showValidationMessage(null);
        fragment.setLicenseEditMode(true);
    }
}
