/*
 * Lets the user pick one preferred encryption setting from seven radio buttons and stores it in
 * the phonebook config. onCreateView binds each button and gives it the shared checkedListener
 * from OptionsDetailsFragment. applyChange turns a newly checked button into an integer code from
 * 29 to 35 and saves at once, while loadSettings maps the stored code back to the matching button.
 * The two switches must keep the same code for each button, or a saved choice would reappear on a
 * different button.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.prileza.wsmguest.R;
import com.prileza.utils.XmlConfigPhbook;

public final class NavOptionsDetailsEncryptionFragment extends OptionsDetailsFragment {
    /**
     * One field per choice, kept so that loadSettings can check the button that matches the stored
     * code.
     */
    private RadioButton compatibleButton;
    private RadioButton noneButton;
    private RadioButton dataIntegrityButton;
    private RadioButton keyboardButton;
    private RadioButton dataIntegrityKeyboardButton;
    private RadioButton highButton;
    private RadioButton veryHighButton;

    @Override
    protected final void applyChange(View v, boolean isChecked) {
        // The listener also reports the button being unchecked; acting only on the checked one
        // makes each selection save exactly once.
        if (isChecked) {
            // An id outside the seven cases leaves this at 0, and 0 is then what gets stored.
            int encryption = 0;
            switch (v.getId()) {
                case R.id.encryption_compatible:
                    encryption = 29;
                    break;
                case R.id.encryption_none:
                    encryption = 30;
                    break;
                case R.id.encryption_data_intregrity:
                    encryption = 31;
                    break;
                case R.id.encryption_keyboard:
                    encryption = 32;
                    break;
                case R.id.encryption_data_intregrity_keyboard:
                    encryption = 33;
                    break;
                case R.id.encryption_high:
                    encryption = 34;
                    break;
                case R.id.encryption_very_high:
                    encryption = 35;
                    break;
            }
            // Example: checking encryption_high sets 34, writes it to the phonebook and saves.
            phonebook.setPreferredEncryption(encryption);
            phonebook.save();
        }
    }

    @Override
    protected final void loadSettings(XmlConfigPhbook phonebook) {
        // A stored code outside 29 to 35 checks no button, which leaves the layout's defaults in
        // place.
        switch (phonebook.getPreferredEncryption()) {
            case 29:
                compatibleButton.setChecked(true);
                break;
            case 30:
                noneButton.setChecked(true);
                break;
            case 31:
                dataIntegrityButton.setChecked(true);
                break;
            case 32:
                keyboardButton.setChecked(true);
                break;
            case 33:
                dataIntegrityKeyboardButton.setChecked(true);
                break;
            case 34:
                highButton.setChecked(true);
                break;
            case 35:
                veryHighButton.setChecked(true);
                break;

            default:
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nav_options_details_encryption_preferred, container, false);
        // The ids looked up here are the same ones applyChange switches on. Adding a choice needs
        // a field, a lookup here and a case in both switches.
        compatibleButton = (RadioButton) view.findViewById(R.id.encryption_compatible);
        compatibleButton.setOnCheckedChangeListener(checkedListener);
        noneButton = (RadioButton) view.findViewById(R.id.encryption_none);
        noneButton.setOnCheckedChangeListener(checkedListener);
        dataIntegrityButton = (RadioButton) view.findViewById(R.id.encryption_data_intregrity);
        dataIntegrityButton.setOnCheckedChangeListener(checkedListener);
        keyboardButton = (RadioButton) view.findViewById(R.id.encryption_keyboard);
        keyboardButton.setOnCheckedChangeListener(checkedListener);
        dataIntegrityKeyboardButton = (RadioButton) view.findViewById(R.id.encryption_data_intregrity_keyboard);
        dataIntegrityKeyboardButton.setOnCheckedChangeListener(checkedListener);
        highButton = (RadioButton) view.findViewById(R.id.encryption_high);
        highButton.setOnCheckedChangeListener(checkedListener);
        veryHighButton = (RadioButton) view.findViewById(R.id.encryption_very_high);
        veryHighButton.setOnCheckedChangeListener(checkedListener);

        return view;
    }
}
