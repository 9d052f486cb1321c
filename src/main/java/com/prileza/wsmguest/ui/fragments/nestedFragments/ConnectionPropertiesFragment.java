/*
 * Edits the connection settings of a phonebook entry, either an existing profile file or a new
 * phonebook, in a list with address and description fields in its header and profile, security and
 * connection sections below. optionsDetails, set through setDetails before the view is created,
 * decides whether onCreateView loads the file at its path and whether the cancel menu item
 * appears. Each text edit is written into phonebookConfig and saved at once, while save() stores
 * the whole config to the path unless the user cancelled. Attaching and detaching switch the
 * phonebook list's edit mode, and a changed description triggers a refresh of the main and details
 * panes.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.prileza.wsmguest.R;
import com.prileza.utils.FieldChangeListener;
import com.prileza.utils.FieldChangeWatcher;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.model.Details;
import com.prileza.wsmguest.model.DetailsListener;
import com.prileza.wsmguest.model.MainTab;
import com.prileza.wsmguest.model.OptionsDetails;
import com.prileza.wsmguest.model.OptionsItem;
import com.prileza.wsmguest.model.SettingsSection;
import com.prileza.wsmguest.ui.adapters.MasterListAdapter;
import com.prileza.wsmguest.ui.fragments.FragmentClickListener;
import com.prileza.wsmguest.ui.fragments.PhonebookDynamicDoubleListFragment;
import com.prileza.wsmguest.wguest.WebConnectProfile;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ConnectionPropertiesFragment extends OptionsFragment implements
		FieldChangeListener, DetailsListener,
		FragmentClickListener {
	private static boolean DEBUG = false;

	/**
	 * Static, so it is shared by all instances; a description edit sets it and onDetach clears it
	 * after the panes are refreshed.
	 */
	private static boolean descriptionChanged = false;

	private OptionsDetails optionsDetails;
	private View footerView;
	private EditText descriptionField;
	private EditText addressField;
	/**
	 * Set by the cancel menu item so that save() stores nothing; onCreateView and clearCancelled
	 * reset it.
	 */
	private boolean skipSave = false;

	public ConnectionPropertiesFragment() {
		logDebug("NavConnectionPropertiesFragment");
	}

	private static void logDebug(String message) {
		if (DEBUG) {
			WLog.v("NavConnectionPropertiesFragment: " + message);
		}
	}

	/**
	 * Copies the edited field into phonebookConfig and saves after every change, whichever field
	 * changed.
	 */
	@Override
	public final void onTextChanged(View view, String text) {
		switch (view.getId()) {
		case R.id.address:
			phonebookConfig.setAddress(text);
			break;
		case R.id.description:
			phonebookConfig.setDescription(text);
			descriptionChanged = true;
			break;
		}
		phonebookConfig.save();
	}

	@Override
	public final void setDetails(Details details) {
		if (details instanceof OptionsDetails)
			optionsDetails = (OptionsDetails) details;
	}

	/**
	 * The profile row shows the MyCloud icon and title when the profile name equals the
	 * web-connect name, and the TCP ones otherwise; without a config it keeps the generic profile
	 * icon and title.
	 */
	@Override
	protected final MasterListAdapter buildListAdapter() {
		logDebug("updateListView");
		MainActivity mainActivity = getMainActivity();
		MasterListAdapter optionsAdapter = new MasterListAdapter(mainActivity);
		logDebug("addProfileSection");
		int iconResID = R.drawable.op_communication_profiles;
		int commProfileStringID = R.string.phonebook_communication_profile;
		if (phonebookConfig != null) {
			String profileName = phonebookConfig.getProfile();
			iconResID = profileName.equals(WebConnectProfile.profileName) ? R.drawable.phbook_mycloud
					: R.drawable.phbook_tcp;
			commProfileStringID = profileName
					.equals(WebConnectProfile.profileName) ? R.string.options_communication_profile_mycloud
					: R.string.options_communication_profile_tcp;
		}

		List<OptionsItem> children = new LinkedList<OptionsItem>();
		children.add(createItem(commProfileStringID, iconResID,
				SettingsSection.COMMUNICATION_PROFILE));
		addSection(optionsAdapter, R.string.phonebook_communication_profile_header,
				children);
		addSecuritySection(optionsAdapter);
		addConnectionSection(optionsAdapter);
		return optionsAdapter;
	}

	@Override
	protected final void restoreSelectedPosition() {

	}

	public final boolean isNewPhonebook() {
		return optionsDetails.getSectionType()
				.equals(SettingsSection.NEW_PHONEBOOK);
	}

	/**
	 * Returns true only when the config was stored: never after a cancel and never with an empty
	 * address. An empty description takes the address, so address host1 with no description is
	 * stored with the description host1.
	 */
	public final boolean save() {
		boolean result = false;
		if (!skipSave) {
			if (!TextUtils.isEmpty(phonebookConfig.getAddress())) {
				if (TextUtils.isEmpty(phonebookConfig.getDescription())) {
					phonebookConfig.setDescription(phonebookConfig.getAddress());
				}

				phonebookConfig.store(optionsDetails.getPath());
				result = true;
			}
		}
		return result;
	}

	public final boolean hasAddress() {
		return !TextUtils.isEmpty(phonebookConfig.getAddress());
	}

	public final void clearCancelled() {
		skipSave = false;
	}

	@Override
	public void onAttach(Activity activity) {
		logDebug("onAttach");
		super.onAttach(activity);
		MainActivity mainActivity = getMainActivity();
		// In the phonebook tab, the last fragment is cast to the phonebook list and put into edit
		// mode; onDetach turns it off again.
		if (mainActivity.getLastTab()
				.equals(MainTab.PHONEBOOK)) {
			((PhonebookDynamicDoubleListFragment) mainActivity
					.getLastFragment()).setEditMode(true);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		logDebug("onCreateOptionsMenu");
		super.onCreateOptionsMenu(menu, inflater);
		// The cancel item appears only when a new phonebook is being created.
		if ((isVisible() || fragmentClickListener != null)
				&& isNewPhonebook()) {
			inflater.inflate(R.menu.cancel_edit_menu, menu);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		logDebug("onCreateView");
		// Only an existing entry loads its file; a new phonebook keeps whatever phonebookConfig
		// already holds.
		if (optionsDetails.getSectionType()
				.equals(SettingsSection.CONNECTION_PROPERTIES)) {
			phonebookConfig.load(optionsDetails.getPath());
		}
		skipSave = false;
		// The footer layout holds the address and description fields and is attached as a list
		// header in onViewCreated.
		footerView = inflater.inflate(
				R.layout.phonebook_connection_properties_footer, null, false);
		View view = inflater.inflate(
				R.layout.nav_list_connection_properties_fragment, container,
				false);
		adapter = buildListAdapter();
		adapter.notifyDataSetChanged();
		return view;
	}

	@Override
	public void onDetach() {
		logDebug("onDetach");
		super.onDetach();
		MainActivity mainActivity = getMainActivity();
		MainTab mainTab = mainActivity.getLastTab();
		if ((mainTab != null)
				&& (mainTab.equals(MainTab.PHONEBOOK))) {
			((PhonebookDynamicDoubleListFragment) mainActivity
					.getLastFragment()).setEditMode(false);
			if (optionsDetails.getSectionType()
					.equals(SettingsSection.CONNECTION_PROPERTIES)) {
				// After a description edit, the main pane is refreshed at once and the details
				// pane is cleared 200 ms later through RefreshRunnable.
				if (descriptionChanged) {
					descriptionChanged = false;

					mainActivity.updateMainPane();
					new Handler().postDelayed(new RefreshRunnable(this,
							mainActivity), 200L);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		logDebug("onOptionsItemSelected");
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.cancel_edit:
			// Cancel marks the edit as skipped before leaving, so save() returns false until
			// clearCancelled or onCreateView resets the flag.
			skipSave = true;
			getMainActivity().onBackPressed();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		logDebug("onViewCreated");
		if (footerView != null) {
			getListView().addHeaderView(footerView);
		}
		super.onViewCreated(view, savedInstanceState);
		// Lets the EditText fields in the header row take focus.
		getListView().setItemsCanFocus(true);
		if (adapter != null) {
			descriptionField = (EditText) getListView().findViewById(R.id.description);
			// Each field is filled before its watcher is attached, so loading the values does not
			// trigger onTextChanged and a save.
			descriptionField.setText(phonebookConfig.getDescription());
			descriptionField.addTextChangedListener(new FieldChangeWatcher(
					descriptionField, this));
			addressField = (EditText) getListView().findViewById(R.id.address);
			addressField.setText(phonebookConfig.getAddress());
			addressField.addTextChangedListener(new FieldChangeWatcher(
					addressField, this));
		}
	}
}
