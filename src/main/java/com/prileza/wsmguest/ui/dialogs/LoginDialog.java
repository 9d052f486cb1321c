/*
 * Collects credentials for one of four login types and hands them to LoginSubmitListener, which
 * sends them through the WGuestControl. The constructor picks a layout by type: 1 and unknown
 * types get a single password field; 2 adds a username field and a hidden new/confirm password
 * pair; 3 adds username, password and domain; 4 adds server, username and password. prepare must
 * be called with a non-null control before each show: it clears the password, shows or hides the
 * error text and pre-fills username and domain from the connection properties. The dialog also
 * listens for session events and closes on codes 103, 104 and 105.
 */
package com.prileza.wsmguest.ui.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.service.SessionListener;
import com.prileza.wsmguest.wguest.WGuestControl;

/**
 * Authentication dialog.
 */
public final class LoginDialog extends AlertDialog implements SessionListener {
    /**
     * Set by prepare; handleMessage compares event owners with it and the button listeners call
     * through it, so it must be non-null before the user can press a button.
     */
    WGuestControl control;
    /**
     * True while type 2 shows the new/confirm password fields after error 25; LoginSubmitListener
     * reads it and resets it.
     */
    boolean passwordChangeMode = false;
    /**
     * Type 2 password from the last normal submit, reused as the current password when the user
     * submits a password change.
     */
    String password;
    /**
     * Login type given to the constructor; it decides which fields exist and which send method
     * LoginSubmitListener calls.
     */
    int type;

    private MainActivity activity;

    /**
     * Field references stay null when the chosen layout lacks them (for example usernameField for
     * type 1), so code using them must check for null or know the type.
     */
    EditText passwordField;
    EditText usernameField;
    EditText domainField;
    /**
     * newPasswordField and confirmPasswordField exist only in the type 2 layout.
     */
    EditText newPasswordField;
    EditText confirmPasswordField;
    private TextView messageView;

    public LoginDialog(int type, MainActivity activity) {
        super(activity);

        // resize the layout when the soft keyboard is shown
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        this.activity = activity;
        this.type = type;
        // The back key and outside touches do not close the dialog; the user must press a button.
        setCancelable(false);

        // depending on the type, available views can be different
        switch (type) {
            // Type 1 and any unknown type share the password-only layout.
            case 1: {
                setupPasswordLayout();
                break;
            }
            case 2: {
                // setup dialog title
                setTitle(String.format(getContext().getString(R.string.login_wisemoauth_title), getContext().getString(R.string.brand_name)));
                // inflate layout into this dialog
                View view = activity.getLayoutInflater().inflate(R.layout.login_prileza, null);
                // retrieve views
                messageView = (TextView) view.findViewById(R.id.message);
                usernameField = (EditText) view.findViewById(R.id.login_prileza_usr);
                passwordField = (EditText) view.findViewById(R.id.login_prileza_pwd);
                confirmPasswordField = (EditText) view.findViewById(R.id.login_prileza_pwd_confirm);
                newPasswordField = (EditText) view.findViewById(R.id.login_prileza_pwd_change);
                setView(view);
                break;
            }
            case 3: {
                // setup dialog layout
                setTitle(R.string.login_sysauth_title);
                // inflate layout into this dialog
                View view = activity.getLayoutInflater().inflate(R.layout.login_windows, null);
                // retrieve views
                messageView = (TextView) view.findViewById(R.id.message);
                usernameField = (EditText) view.findViewById(R.id.login_windows_usr);
                passwordField = (EditText) view.findViewById(R.id.login_windows_pwd);
                domainField = (EditText) view.findViewById(R.id.login_windows_dom);
                setView(view);
                break;
            }
            case 4: {
                // setup dialog layout
                setTitle(R.string.login_ldapauth_title);
                // inflate layout into this dialog
                View view = activity.getLayoutInflater().inflate(R.layout.login_ldap, null);
                // retrieve views
                messageView = (TextView) view.findViewById(R.id.message);
                // In this layout the server input is stored in domainField, so submit sends it as
                // the first argument of sendLoginLdap.
                domainField = (EditText) view.findViewById(R.id.login_ldap_srv);
                usernameField = (EditText) view.findViewById(R.id.login_ldap_usr);
                passwordField = (EditText) view.findViewById(R.id.login_ldap_pwd);
                setView(view);
                break;
            }
            default:
                setupPasswordLayout();
                break;
        }

        // setup listeners
        setButton(AlertDialog.BUTTON_NEGATIVE, activity.getText(R.string.login_btn_cancel), new LoginCancelListener(this));
        // LoginShowListener replaces this button's click handler with LoginSubmitListener once the
        // dialog is shown.
        setButton(AlertDialog.BUTTON_POSITIVE, activity.getText(R.string.login_btn_login), new LoginClickListener(this));
        setOnShowListener(new LoginShowListener(this));
        setOnDismissListener(new LoginDismissListener(this));
    }

    /**
     * Builds the single-field password layout used by type 1 and unknown types; it inflates with
     * the dialog's own inflater, whereas the other cases use the activity's.
     */
    private void setupPasswordLayout() {
        // setup dialog layout
        setTitle(R.string.login_pwdauth_title);
        // inflate layout into this dialog
        View view = getLayoutInflater().inflate(R.layout.shared_password, null);
        // retrieve views
        passwordField = (EditText) view.findViewById(R.id.login_password);
        messageView = (TextView) view.findViewById(R.id.message);
        setView(view);
    }

    /**
     * Maps a server error code, or one of the local codes 1001 and 1002, to a message shown above
     * the fields; unknown codes show an empty message. Code 25 also switches type 2 into
     * password-change mode.
     */
    void showError(int errorCode) {
        // retrive error
        CharSequence error = "";
        switch (errorCode) {
            case 23:
                error = activity.getText(R.string.invalid_password);
                break;
            case 25:
                // show change password
                usernameField.setVisibility(View.GONE);
                passwordField.setVisibility(View.GONE);
                newPasswordField.setVisibility(View.VISIBLE);
                confirmPasswordField.setVisibility(View.VISIBLE);

                getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.login_btn_change_password);
                // LoginSubmitListener sees this flag on the next press and sends the stored old
                // password together with the new one.
                passwordChangeMode = true;

                error = activity.getText(R.string.must_change_password);
                break;
            case 16:
                error = activity.getText(R.string.password_too_long);
                break;
            case 26:
                error = activity.getText(R.string.out_of_memory);
                break;
            case 15:
                error = activity.getText(R.string.access_server_guest_locked);
                break;
            case 13:
                error = activity.getText(R.string.access_server_guest_not_defined_on_server);
                break;
            case 20:
                error = activity.getText(R.string.no_access_to_closed_user_group);
                break;
            case 12:
                error = activity.getText(R.string.access_server_guest_not_allowed_to_rc_host);
                break;
            case 14:
                error = activity.getText(R.string.access_server_host_not_defined_on_server);
                break;
            case 17:
                error = activity.getText(R.string.guest_id_too_long);
                break;
            case 18:
                error = activity.getText(R.string.username_too_long);
                break;
            case 19:
                error = activity.getText(R.string.service_alias_name_too_long);
                break;
            case 24:
                error = activity.getText(R.string.too_many_invalid_passwords);
                break;
            case 32:
                error = activity.getText(R.string.ldap_service_error);
                break;
            case 33:
                error = activity.getText(R.string.ldap_group_not_found);
                break;
            case 34:
                error = activity.getText(R.string.ldap_user_not_found);
                break;
            case 35:
                error = activity.getText(R.string.ldap_server_login_failed);
                break;
            case 36:
                error = activity.getText(R.string.ldap_login_name_not_resolved);
                break;
            case 37:
                error = activity.getText(R.string.ldap_no_object);
                break;
            case 38:
                error = activity.getText(R.string.ldap_ssl_required);
                break;
            case 39:
                error = activity.getText(R.string.ldap_unsupporteda_uthentication_method);
                break;
            case 40:
                error = activity.getText(R.string.ldap_authentication_error);
                break;
            case 41:
                error = activity.getText(R.string.ldap_insufficient_rights);
                break;
            case 42:
                error = activity.getText(R.string.ldap_server_not_found);
                break;
            case 43:
                error = activity.getText(R.string.ldap_server_connect_error);
                break;
            case 44:
                error = activity.getText(R.string.ldap_unsupportedf_eature);
                break;
            case 45:
                error = activity.getText(R.string.ldap_error);
                break;
            case 46:
                error = activity.getText(R.string.nss_no_server_running);
                break;
            case 47:
                error = activity.getText(R.string.nss_non_conforming_password);
                break;
            case 48:
                error = activity.getText(R.string.nss_error);
                break;
            case 49:
                error = activity.getText(R.string.rsa_validation_failed);
                break;
            case 50:
                error = activity.getText(R.string.rsa_pincode_changed);
                break;
            case 51:
                error = activity.getText(R.string.rsa_next_pass_code_required);
                break;
            case errorPasswordsDontMatch:
                error = activity.getText(R.string.passwords_doesnt_match);
                break;
            case errorPasswordEmpty:
                error = activity.getText(R.string.password_empty);
                break;
        }
        // setup error view
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(error);
    }

    @Override
    public void handleMessage(Message msg) {
        if (control != msg.obj) {
            // not from us
            return;
        }

        // Codes 103, 104 and 105 close the dialog, which unregisters it through
        // LoginDismissListener; other codes are ignored.
        switch (msg.what) {
            case 103:
            case 104:
            case 105:
                dismiss();
                break;
        }
    }

    /**
     * Dialog-only error codes that LoginSubmitListener validation passes to showError.
     */
    static final int errorPasswordsDontMatch = 1001;
    static final int errorPasswordEmpty = 1002;

    /**
     * Does nothing for a null control. Otherwise it stores the control and activity, clears the
     * password, shows the error for a nonzero code or hides the message view, and pre-fills
     * username and domain only where those fields are empty, so text the user typed survives a
     * retry.
     */
    public void prepare(MainActivity activity, WGuestControl control, int errorCode) {
        new StringBuilder().append("prepare, ").append(activity).append(", ").append(control).append(", ").append(errorCode);
        if (control != null) {
            this.control = control;
            this.activity = activity;

            // reset
            if (passwordField != null) {
                passwordField.setText("");
            }

            // setup error view if any error code
            if (errorCode != 0) {
                showError(errorCode);
            } else {
                messageView.setVisibility(View.GONE);
            }

            // setup views
            String username = this.control.connectionProps().getUsername();
            String domain = this.control.connectionProps().getDomain();
            if (usernameField != null && TextUtils.isEmpty(usernameField.getText())) {
                usernameField.setText(username);
            }
            if (domainField != null && TextUtils.isEmpty(domainField.getText())) {
                domainField.setText(domain);
            }
            if (passwordField != null) {
                passwordField.setText("");
            }

            // For types other than 1, a known username moves focus straight to the password field;
            // type 1 has only the password field.
            if (type != 1 && !TextUtils.isEmpty(username)) {
                passwordField.requestFocus();
            }
        }
    }
}
