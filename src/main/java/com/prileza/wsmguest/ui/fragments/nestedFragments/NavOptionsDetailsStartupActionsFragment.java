/*
 * Binds three startup-option checkboxes to the phonebook config. onCreateView gives each box the
 * shared checkedListener, applyChange writes the toggled box's flag by view id and saves, and
 * loadSettings copies the three stored flags back into the boxes.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.prileza.wsmguest.R;
import com.prileza.utils.XmlConfigPhbook;

public final class NavOptionsDetailsStartupActionsFragment extends OptionsDetailsFragment {
    /**
     * Package-private and filled in onCreateView; loadSettings needs them to be set first.
     */
    CheckBox lockKeyboardMouseCheckBox;
    CheckBox blankDisplayCheckBox;
    CheckBox suspendOtherGuestsCheckBox;

    @Override
    protected final void applyChange(View v, boolean isChecked) {
        // Example: unticking blank_display calls setScreenBlanked(false), while an unknown id
        // changes nothing.
        switch (v.getId()) {
            case R.id.lock_keyboard_mouse:
                phonebook.setKeyboardLocked(isChecked);
                break;
            case R.id.blank_display:
                phonebook.setScreenBlanked(isChecked);
                break;
            case R.id.suspend_other_guests:
                phonebook.setSuspendConnection(isChecked);
                break;
            default:
                break;
        }

        // Saving sits after the switch, so every change, even one from an unmatched id, writes the
        // whole config.
        phonebook.save();
    }

    @Override
    protected final void loadSettings(XmlConfigPhbook phonebook) {
        lockKeyboardMouseCheckBox.setChecked(phonebook.getKeyboardLocked());
        blankDisplayCheckBox.setChecked(phonebook.getScreenBlanked());
        suspendOtherGuestsCheckBox.setChecked(phonebook.getSuspendConnection());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nav_options_details_startup_actions, container, false);

        // Each id here must also be a case in applyChange, or toggling that box would save without
        // changing any flag.
        lockKeyboardMouseCheckBox = (CheckBox) view.findViewById(R.id.lock_keyboard_mouse);
        lockKeyboardMouseCheckBox.setOnCheckedChangeListener(checkedListener);

        blankDisplayCheckBox = (CheckBox) view.findViewById(R.id.blank_display);
        blankDisplayCheckBox.setOnCheckedChangeListener(checkedListener);

        suspendOtherGuestsCheckBox = (CheckBox) view.findViewById(R.id.suspend_other_guests);
        suspendOtherGuestsCheckBox.setOnCheckedChangeListener(checkedListener);
        return view;
    }
}
