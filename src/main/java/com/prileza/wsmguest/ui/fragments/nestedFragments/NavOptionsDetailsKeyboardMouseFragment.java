/*
 * Exposes one checkbox that controls whether the on-screen keyboard opens at startup, reading the
 * flag from and writing it to the phonebook config.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.prileza.wsmguest.R;
import com.prileza.utils.XmlConfigPhbook;

public final class NavOptionsDetailsKeyboardMouseFragment extends OptionsDetailsFragment {

    protected CheckBox openAtStartupCheckBox;

    @Override
    protected final void applyChange(View v, boolean isChecked) {
        // The view is not checked, because only openAtStartupCheckBox is wired to checkedListener;
        // each toggle is saved immediately.
        phonebook.setRCOnScreenKeyboardAtStartup(isChecked);
        phonebook.save();
    }

    @Override
    protected final void loadSettings(XmlConfigPhbook phonebook) {
        openAtStartupCheckBox.setChecked(phonebook.getRCOnScreenKeyboardAtStartup());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nav_options_details_keyboard_mouse, container, false);
        // Kept as a field so that loadSettings can set its state later.
        openAtStartupCheckBox = (CheckBox) view.findViewById(R.id.open_at_startup);
        openAtStartupCheckBox.setOnCheckedChangeListener(checkedListener);
        return view;
    }
}
