/*
 * Edits the user name, password and domain held in the phonebook config, saving on every text
 * change that FieldChangeWatcher reports. The stored password is never put into its field.
 * loadSettings shows a placeholder when a password exists, and onValueChanged ignores the
 * placeholder so that it cannot overwrite the stored password.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prileza.wsmguest.R;
import com.prileza.utils.FieldChangeWatcher;
import com.prileza.utils.XmlConfigPhbook;

public final class NavOptionsDetailsLogOnCredentialsFragment extends OptionsDetailsFragment {
    EditText usernameEdit;

    EditText passwordEdit;

    EditText domainEdit;

    /**
     * Sixteen tab characters, shown in place of a non-empty stored password.
     */
    String passwordPlaceholder = "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t";

    @Override
    public final void onValueChanged(View v, String value) {
        switch (v.getId()) {
            case R.id.user_name:
                phonebook.setUsername(value);
                break;
            case R.id.password:
                // Text equal to the placeholder leaves the stored password as it is.
                if (!value.equals(passwordPlaceholder)) {
                    phonebook.setPassword(value);
                }
                break;

            case R.id.domain:
                phonebook.setDomain(value);
                break;
            default:
                break;
        }
        // Runs for every id, including ones that set nothing, so each reported change writes the
        // config.
        phonebook.save();
    }

    @Override
    protected final void loadSettings(XmlConfigPhbook phonebook) {
        usernameEdit.setText(phonebook.getUsername());
        // An empty or null stored password gives an empty field, so the placeholder appears only
        // when a password exists.
        passwordEdit.setText(TextUtils.isEmpty(phonebook.getPassword()) ? "" : passwordPlaceholder);
        domainEdit.setText(phonebook.getDomain());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nav_options_details_log_on_credentials, container, false);
        usernameEdit = (EditText) view.findViewById(R.id.user_name);
        usernameEdit.addTextChangedListener(new FieldChangeWatcher(usernameEdit, this));
        passwordEdit = (EditText) view.findViewById(R.id.password);
        // Only the password field gets the inherited focusListener.
        passwordEdit.setOnFocusChangeListener(focusListener);
        passwordEdit.addTextChangedListener(new FieldChangeWatcher(passwordEdit, this));
        domainEdit = (EditText) view.findViewById(R.id.domain);
        domainEdit.addTextChangedListener(new FieldChangeWatcher(domainEdit, this));
        return view;
    }
}
