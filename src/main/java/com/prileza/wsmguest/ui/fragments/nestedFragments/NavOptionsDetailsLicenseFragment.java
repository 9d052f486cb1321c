/*
 * Shows the stored license's status and, when licensing is enabled, lets the user enter a new key.
 * refreshLicenseStatus reads the key from AppPreferences, asks XmlConfigGuest to classify it and
 * sets the shield icon, the text and the description row. The set, discard and apply listeners
 * switch between the display and edit layouts through setLicenseEditMode and
 * showValidationMessage. Edit mode, the typed key and a visible warning are saved in the instance
 * state and restored in onActivityCreated. With licensing disabled, no view is created and
 * rootView stays null.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prileza.wsmguest.R;
import com.prileza.app.CurrentApplication;
import com.prileza.utils.XmlConfigGuest;
import com.prileza.wsmguest.AppMode;
import com.prileza.wsmguest.util.AppPreferences;

public final class NavOptionsDetailsLicenseFragment extends OptionsDetailsFragment {
    /**
     * The view of this fragment.
     */
    private View rootView;

    /**
     * Label displaying the current license activation status.
     */
    private TextView licenseStatusLabel;

    /**
     * Package-private so that the click listeners can read and clear the typed key.
     */
    EditText licenseNumberEdit;

    /**
     * Text of the warning row; the visibility of its surrounding layout, not this text, decides
     * whether a warning is saved.
     */
    private TextView validationText;

    /**
     * Indicates whether the license editing mode is shown.
     */
    private boolean dialogShown = false;

    /**
     * Null clears the text and hides the warning row with GONE; any other string, even an empty
     * one, is shown with the row visible.
     */
    void showValidationMessage(String msg) {
        if (null == msg) {
            validationText.setText("");
            rootView.findViewById(R.id.license_validation_text_layout).setVisibility(View.GONE);
        } else {
            validationText.setText(msg);
            rootView.findViewById(R.id.license_validation_text_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The display layout is GONE in edit mode, while the edit layout outside edit mode is
     * INVISIBLE and so still takes up its space. The flag is kept for onSaveInstanceState.
     */
    void setLicenseEditMode(boolean editMode) {
        dialogShown = editMode;
        rootView.findViewById(R.id.license_set_layout).setVisibility(editMode ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.license_edit_layout).setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
        rootView.invalidate();
    }

    /**
     * Keeps dashes and replaces the 18th through 21st non-dash characters with X, counting across
     * groups. Example: AAAAA-BBBBB-CCCCC-DDDDD-EEEEE becomes AAAAA-BBBBB-CCCCC-DDXXX-XEEEE, and a
     * key with 17 or fewer non-dash characters is returned unchanged.
     */
    private static String maskLicense(String license) {
        StringBuilder masked = new StringBuilder(license.length());
        int countNoDash = 0;
        for (int i = 0; i < license.length(); ++i) {
            if ('-' == license.charAt(i)) {
                masked.append(license.charAt(i));
            } else {
                ++countNoDash;
                if (18 <= countNoDash && countNoDash <= 21) {
                    masked.append('X');
                } else {
                    masked.append(license.charAt(i));
                }
            }
        }
        return masked.toString();
    }

    /**
     * Reads the key again on each call, so the label reflects whatever setLicenseKey last stored.
     */
    final void refreshLicenseStatus() {
        final String license = AppPreferences.getLicenseKey(CurrentApplication.getAppContext());
        // A result of 0 shows the green shield with the masked key and hides the description row;
        // a result of 1 is judged by the trial day count; any other result shows the red shield.
        switch (XmlConfigGuest.checkLicense(license)) {
            case 0:
                licenseStatusLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shield_green, 0, 0, 0);
                licenseStatusLabel.setText(getString(R.string.options_license_status_ok, maskLicense(license)));
                rootView.findViewById(R.id.licence_description_label).setVisibility(View.GONE);
                break;
            case 1:
                final int leftDays = XmlConfigGuest.checkLicenseTrialPeriod(license);
                // The exact value 100500 shows the other-trial text with the masked key instead of
                // a day count.
                if (100500 == leftDays) {
                    licenseStatusLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shield_green, 0, 0, 0);
                    licenseStatusLabel.setText(getString(R.string.options_license_status_trial_other, maskLicense(license)));
                    rootView.findViewById(R.id.licence_description_label).setVisibility(View.GONE);
                    break;
                } else if (leftDays > 0) {
                    licenseStatusLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shield_green, 0, 0, 0);
                    licenseStatusLabel.setText(getString(R.string.options_license_status_trial, leftDays));
                    rootView.findViewById(R.id.licence_description_label).setVisibility(View.VISIBLE);
                    break;
                }
                // expired trial falls through to the error status
            default:
                licenseStatusLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shield_red, 0, 0, 0);
                licenseStatusLabel.setText(getString(R.string.options_license_status_error));
                rootView.findViewById(R.id.licence_description_label).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null gives the fragment no view and leaves rootView and every widget field
        // null; onSaveInstanceState checks for that.
        if (!AppMode.isLicensingEnabled()) {
            return null;
        } else {
            rootView = inflater.inflate(R.layout.nav_options_details_license, container, false);

            licenseStatusLabel = (TextView) rootView.findViewById(R.id.licence_status_label);

            licenseNumberEdit = (EditText) rootView.findViewById(R.id.license_number);

            validationText = (TextView) rootView.findViewById(R.id.license_validation_text);

            // button clicked: licence set
            rootView.findViewById(R.id.license_set).setOnClickListener(new LicenseSetClickListener(this));

            // button clicked: licence discard
            rootView.findViewById(R.id.license_discard).setOnClickListener(new LicenseDiscardClickListener(this));

            // button clicked: licence apply
            rootView.findViewById(R.id.license_apply).setOnClickListener(new LicenseApplyClickListener(this));

            // Needs licenseStatusLabel and rootView already assigned, so it must stay after the
            // lookups above.
            refreshLicenseStatus();

            return rootView;
        }
    }

    /**
     * Saves the edit state in outState; with licensing disabled there is no view and nothing to
     * save.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        final Bundle state = outState;
        if (null == rootView) {
            super.onSaveInstanceState(state);
            return;
        }
        // These key names must match the ones read in onActivityCreated.
        state.putBoolean("LICENSE_DIALOG_SHOWN_KEY", dialogShown);
        // The typed key is stored even outside edit mode, but onActivityCreated applies it only
        // when the dialog flag is true.
        state.putString("LICENSE_NUMBER_KEY", licenseNumberEdit.getText().toString());
        // The error is stored only while its message row is visible; otherwise the key is removed
        // so a restore passes null and hides the message.
        if (View.VISIBLE == rootView.findViewById(R.id.license_validation_text_layout).getVisibility()) {
            state.putString("LICENSE_ERROR_KEY", validationText.getText().toString());
        } else {
            state.remove("LICENSE_ERROR_KEY");
        }
        super.onSaveInstanceState(state);
    }

    /**
     * Restore the saved instance state in this method.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        final Bundle state = savedInstanceState;
        if (null != state) {
            // Nothing is restored unless edit mode was open when the state was saved; otherwise
            // the fragment keeps the display state that onCreateView gave it.
            if (state.getBoolean("LICENSE_DIALOG_SHOWN_KEY", false)) {
                // Relies on the widgets from onCreateView; the dialog flag is saved only when
                // rootView existed.
                licenseNumberEdit.setText(state.getString("LICENSE_NUMBER_KEY"));
                showValidationMessage(state.getString("LICENSE_ERROR_KEY"));
                setLicenseEditMode(true);
            }
        }
        super.onActivityCreated(savedInstanceState);
    }
}
