/*
 * Edits the cloud account credentials and two startup preferences in an options details pane.
 * loadSettings fills the fields from the guest XML config. It reads either the web-connect values
 * or the plain cloud web values, depending on AppMode, and only then attaches change watchers.
 * Each later field edit reaches onValueChanged, which writes the whole profile back, while
 * checkbox changes go through applyChange into AppPreferences. A stored password is never shown.
 * The field holds a tab placeholder instead, which onValueChanged and VerifyClickListener turn
 * back into "keep the stored one".
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.prileza.wsmguest.R;
import com.prileza.utils.FieldChangeWatcher;
import com.prileza.utils.XmlConfigGuest;
import com.prileza.utils.XmlConfigPhbook;
import com.prileza.wsmguest.AppMode;
import com.prileza.wsmguest.util.AppPreferences;
import com.prileza.wsmguest.util.DeviceInfo;
import com.prileza.wsmguest.service.MyCloudService;

public final class MyCloudAccountFragment extends OptionsDetailsFragment {
   /**
    * Package-private so that VerifyClickListener can read the typed values. domainField can be
    * null when the layout has no domain view, and loadSettings checks for that.
    */
   EditText userNameField;
   EditText passwordField;
   EditText domainField;
   EditText urlField;
   private CheckBox logInAtStartupBox;
   private CheckBox configureAtStartupBox;
   /**
    * Wired to the verify button in onCreateView.
    */
   private View.OnClickListener verifyClickListener = new VerifyClickListener(this);


    /**
     * View and data are ignored. All fields are read again, so every watched edit rewrites the
     * whole profile. The service's cached hosts and saved account are cleared before each save.
     */
    @Override
    public final void onValueChanged(View view, String data) {
        MyCloudService.clearHosts();
        MyCloudService.clearSavedAccount();

        if (AppMode.isWebConnect()) {
            String password = passwordField.getText().toString();
            // The tab placeholder stands for an already stored password
            if (password.equals("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")) password = null;
            // The password is null whenever the field still holds the placeholder.
            XmlConfigGuest.saveMyCloudProfile(
                    urlField.getText().toString(),
                    userNameField.getText().toString(),
                    password,
                    domainField.getText().toString());

        } else {
            // Same placeholder check as the web-connect branch. This save takes no domain, and its
            // argument order is user, password, url.
            String password = passwordField.getText().toString();
            if (password.equals("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")) password = null;
            XmlConfigGuest.saveMyCloudWebAccount(
                    userNameField.getText().toString(),
                    password,
                    urlField.getText().toString()
            );
        }
    }

    @Override
    protected final void applyChange(View v, boolean isChecked) {
        // Each checkbox id maps to one preference. Any other view id is ignored.
        switch (v.getId()) {
            case R.id.log_in_at_startup:
                AppPreferences.setLoginAtStartup(getActivity(), isChecked);
                break;
            case R.id.configure_at_startup:
                AppPreferences.setConfigureByDefault(getActivity(), isChecked);
                break;
        }
    }

    @Override
    protected final void loadSettings(XmlConfigPhbook configPhbook) {
        // domain stays null outside web-connect mode, so the domain field is then left as
        // inflated.
        String url, user, pass, domain = null;
        XmlConfigGuest xmlConfigGuest = XmlConfigGuest.getPreparedInstance();

        if (AppMode.isWebConnect()) {
            url = xmlConfigGuest.getWebconnectURL();
            user = xmlConfigGuest.getWebconnectUsr();
            pass = xmlConfigGuest.getWebconnectPas();
            domain = xmlConfigGuest.getWebconnectDom();

        } else {
            url = xmlConfigGuest.getMyCloudWebUrl();
            user = xmlConfigGuest.getMyCloudWebAccount();
            pass = xmlConfigGuest.getMyCloudWebPassword();
        }
        // The config is destroyed right after reading, because every value needed below is already
        // held in locals.
        xmlConfigGuest.destroy();

        // A URL equal to the default cloud URL is shown as empty, so only a custom URL appears in
        // the field. VerifyClickListener maps an empty URL back to a default.
        if (!TextUtils.isEmpty(url) && url.equals(XmlConfigGuest.getDefaultMyCloudUrl())) url = "";
        // Any non-empty stored password is shown as the placeholder; an empty or null one is shown
        // as empty text.
        String passwordText = TextUtils.isEmpty(pass) ? "" : "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t";

        passwordField.setText(passwordText);
        urlField.setText(url);
        userNameField.setText(user);

        if (domainField != null && domain != null) domainField.setText(domain);

        logInAtStartupBox.setChecked(AppPreferences.isLoginAtStartup(getActivity()));
        configureAtStartupBox.setChecked(AppPreferences.isConfigureByDefault(getActivity()));

        // The watchers are attached after the fields are filled, so the setText calls above do not
        // reach onValueChanged.
        userNameField.addTextChangedListener(new FieldChangeWatcher(userNameField, this));
        passwordField.addTextChangedListener(new FieldChangeWatcher(passwordField, this));
        passwordField.setOnFocusChangeListener(focusListener);

        if (domainField != null)
            domainField.addTextChangedListener(new FieldChangeWatcher(domainField, this));

        urlField.addTextChangedListener(new FieldChangeWatcher(urlField, this));
        logInAtStartupBox.setOnCheckedChangeListener(checkedListener);
        configureAtStartupBox.setOnCheckedChangeListener(checkedListener);

        DeviceInfo.showKeyboardDelayed(userNameField);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This only looks views up. loadSettings fills them later and relies on these fields being
        // set.
        View view = inflater.inflate(R.layout.nav_options_details_mycloud_account, container, false);
        userNameField = (EditText) view.findViewById(R.id.user_name);
        passwordField = (EditText) view.findViewById(R.id.password);
        domainField = (EditText) view.findViewById(R.id.domain);
        urlField = (EditText) view.findViewById(R.id.url);
        logInAtStartupBox = (CheckBox) view.findViewById(R.id.log_in_at_startup);
        configureAtStartupBox = (CheckBox) view.findViewById(R.id.configure_at_startup);
        view.findViewById(R.id.verify).setOnClickListener(verifyClickListener);

        // Both headers are optional in the layout. When present, the brand name is inserted into
        // their format string.
        View hdr = view.findViewById(R.id.options_mycloud_account_hdr);
        if (hdr != null)
            ((TextView) hdr).setText(
                    String.format(getString(R.string.options_mycloud_account_hdr),
                            getString(R.string.brand_mycloud_name)));
        hdr = view.findViewById(R.id.options_mycloud_account_settings_hdr);
        if (hdr != null)
            ((TextView) hdr).setText(
                    String.format(getString(R.string.options_mycloud_account_settings_hdr),
                            getString(R.string.brand_mycloud_name)));

        return view;
    }
}
