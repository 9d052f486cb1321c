/*
 * Wizard login page for a cloud account. onViewCreated binds the email, password, domain and
 * remember controls, fills them from AppPreferences and wires the two click listeners. Continue
 * checks that email and password are filled in, stores the remember choice, shows a progress
 * dialog and asks MyCloudService for hosts; in WebConnect mode the domain is sent too. The
 * fragment is registered with MyCloudService from onAttach to onDetach and gets the answer in
 * handleMessage as message 1002 carrying an HTTP status. Success saves the account and opens
 * MainActivity; any other status shows a toast.
 */
package com.prileza.wsmguest.ui.fragments.wizard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.prileza.wsmguest.R;
import com.prileza.utils.XmlConfigGuest;
import com.prileza.wsmguest.AppMode;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.util.AppPreferences;
import com.prileza.wsmguest.service.CloudServiceListener;
import com.prileza.wsmguest.service.MyCloudService;
import com.prileza.wsmguest.ui.SetupWizardActivity;

import org.apache.http.HttpStatus;
import org.jraf.android.backport.switchwidget.Switch;

public class MyCloudLoginFragment extends AbstractWizardFragment implements
		CloudServiceListener {
	
	EditText emailField;
	EditText passwordField;
	EditText domainField;
	Switch rememberSwitch;
	ProgressDialog progressDialog;

	/**
	 * Filled from preferences in onViewCreated and from the field on Continue; handleMessage reads
	 * the text field again instead of this value.
	 */
	String password;
	/**
	 * Chosen when the request is sent and reused on success, so the saved account names the same
	 * server that was asked.
	 */
	String webConnectUrl;

	static void onForgotPasswordClick(MyCloudLoginFragment fragment) {
		FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
		// Fades are set for enter, exit and both pop directions; the back-stack entry lets Back
		// return to this login page.
		transaction.setCustomAnimations(android.R.anim.fade_in,
				android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
		transaction.replace(R.id.root,
				WebViewWizardFragment.newInstance("https://portal.example/rsm/Account/ForgotPassword"),
				WebViewWizardFragment.class.getCanonicalName());
		transaction
		.addToBackStack(WebViewWizardFragment.class.getCanonicalName());
		transaction.commit();
	}

	static void onContinueClick(MyCloudLoginFragment fragment) {
		// TextUtils.isEmpty is true only for null or zero length, so an email of two spaces still
		// counts as filled in.
		boolean hasCredentials = !TextUtils.isEmpty(fragment.emailField.getText())
				&& !TextUtils.isEmpty(fragment.passwordField.getText());

		if (!hasCredentials) {
			Toast.makeText(fragment.getActivity(),
					R.string.invalid_credentials,
					Toast.LENGTH_SHORT).show();

		} else {
            FragmentActivity activity = fragment.getActivity();
            // The remember choice is stored before the request, whatever its outcome.
            AppPreferences.setPasswordRemember(activity,
            		fragment.rememberSwitch.isChecked());

			fragment.password = fragment.passwordField.getText().toString();
			String userName = fragment.emailField.getText().toString();

			// The dialog is closed in handleMessage when the result arrives.
			fragment.progressDialog = ProgressDialog.show(activity,
					activity.getString(R.string.progress_dialog_title),
					activity.getString(R.string.progress_dialog_text, activity.getString(R.string.webconnect_profile_name)));

			// WebConnect mode uses the default WebConnect URL and sends the domain field; the
			// other mode uses the cloud web URL and no domain.
			if (AppMode.isWebConnect()) {
				fragment.webConnectUrl = XmlConfigGuest.getDefaultWebconnectURL();
				MyCloudService.requestHostsWithDomain(fragment.webConnectUrl,
						userName, fragment.password, fragment.domainField.getText().toString());
			} else {
				fragment.webConnectUrl = XmlConfigGuest.GetMyCloudWebUrl();
				MyCloudService.requestHosts(userName, fragment.password,
						fragment.webConnectUrl);
			}
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1002:
			// msg.obj must be an Integer; anything else would throw here.
			int statusCode = (Integer) msg.obj;
			// Null when no request was started from this fragment, so the cancel is guarded.
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			String message;
			if (statusCode == HttpStatus.SC_OK) {
				Activity activity = getActivity();
				AppPreferences.setConfigureByDefault(activity, false);

				String password = passwordField.getText().toString();
				String userName = emailField.getText().toString();
				boolean rememberPassword = rememberSwitch.isChecked();

				if (AppMode.isWebConnect()) {
					XmlConfigGuest.saveMyCloudProfile(webConnectUrl, userName,
							password, domainField.getText().toString());
				} else {
					// Without the remember switch the password is saved as an empty string; the
					// WebConnect branch above always saves it.
					XmlConfigGuest.saveMyCloudWebAccount(userName,
							(rememberPassword) ? password : "", webConnectUrl);
				}
				// The flag is cleared before MainActivity starts, and this activity is finished.
				MainActivity.showWizard = false;
				startActivity(new Intent(activity, MainActivity.class));
				activity.finish();
				return;
			} else {
				message = null;

				// Example: 401 or 403 gives the authentication message, 404 or 500 the content
				// message, 408 or 14002 the timeout message, and any other status, such as 502,
				// the unknown message.
				switch (statusCode) {
				case HttpStatus.SC_UNAUTHORIZED:
				case HttpStatus.SC_FORBIDDEN:
					message = getString(R.string.msg_myCloud_error_authentication,
							getActivity().getString(
									R.string.webconnect_profile_name));
					break;
				case HttpStatus.SC_NOT_FOUND:
				case HttpStatus.SC_INTERNAL_SERVER_ERROR:
					message = getString(
							R.string.msg_myCloud_error_content,
							getActivity().getString(
									R.string.webconnect_profile_name));
					break;
				case HttpStatus.SC_REQUEST_TIMEOUT:
				case 14002:
					message = getString(
							R.string.msg_myCloud_error_request_timeout,
							getActivity().getString(
									R.string.webconnect_profile_name));
					break;
				default:
	    			message = getString(
	    					R.string.msg_myCloud_error_unknown,
	    					getActivity().getString(
	    							R.string.webconnect_profile_name));

				}
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Paired with removeHost in onDetach, so results are delivered only while the fragment is
		// attached.
		MyCloudService.addHost(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.login_wizard_layout, container,
				false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		MyCloudService.removeHost(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.emailField = ((EditText) view.findViewById(R.id.mycloud_email));
		this.passwordField = ((EditText) view.findViewById(R.id.mycloud_passwd));
		this.domainField = ((EditText) view.findViewById(R.id.mycloud_domain));
        // The remember switch uses the same wizard_checker id that SkipToMainClickListener looks
        // up.
        this.rememberSwitch = (Switch) view.findViewById(R.id.wizard_checker);
        
		// The host must be a SetupWizardActivity, or this cast throws.
		SetupWizardActivity activity = (SetupWizardActivity) getActivity();
		emailField.setText(AppPreferences.getMyCloudUser(activity));
		// The stored password goes into the password field of this class, not into the password
		// text field.
		this.password = AppPreferences.getMyCloudPassword(activity);
        this.rememberSwitch.setChecked(AppPreferences
                .isPasswordRemember(activity));
		
		view.findViewById(R.id.forgot_passwd).setOnClickListener(
				new MyCloudForgotPasswordClickListener(this));
		view.findViewById(R.id.continue_button).setOnClickListener(
				new MyCloudContinueClickListener(this));
	}
}
