/*
 * Verifies the credentials currently typed in MyCloudAccountFragment through MyCloudService. The
 * password placeholder is replaced by the stored password read from a new XmlConfigGuest, and an
 * empty URL by the default URL for the active mode. It then shows a MainActivity dialog and starts
 * verification; web-connect mode also sends the domain field's text.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.text.TextUtils;
import android.view.View;

import com.prileza.utils.XmlConfigGuest;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.AppMode;
import com.prileza.wsmguest.service.MyCloudService;

final class VerifyClickListener implements View.OnClickListener {
    final MyCloudAccountFragment fragment;

    VerifyClickListener(MyCloudAccountFragment myCloudAccountFragment) {
        fragment = myCloudAccountFragment;
    }

    @Override
    public final void onClick(View view) {
        String userText, passText, urlText;

        userText = fragment.userNameField.getText().toString();
        passText = fragment.passwordField.getText().toString();

        // The placeholder means the password was not retyped, so the stored password is sent
        // instead.
        if (passText.equals("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")) {
            XmlConfigGuest xmlConfigGuest = new XmlConfigGuest();

            if (AppMode.isWebConnect()) passText = xmlConfigGuest.getWebconnectPas();
            else passText = xmlConfigGuest.getMyCloudWebPassword();
        }

        /* Use the default URL when none is entered */
        urlText = fragment.urlField.getText().toString();

        // This is the reverse of loadSettings, which shows the default cloud URL as an empty
        // field.
        if (TextUtils.isEmpty(urlText))
            if (AppMode.isWebConnect()) urlText = XmlConfigGuest.getDefaultWebconnectURL();

            else urlText = XmlConfigGuest.getDefaultMyCloudUrl();

        ((MainActivity) fragment.getActivity()).showDialog(9);

        if (AppMode.isWebConnect())
            MyCloudService.verifyCredentialsWithDomain(
                    urlText,
                    userText,
                    passText,
                    fragment.domainField.getText().toString());
        else
            MyCloudService.verifyCredentials(userText, passText, urlText);
    }
}
