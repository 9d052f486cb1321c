/*
 * Runs the phonebook tab as a two-pane screen: the main pane holds a PhonebookFragment list, the
 * detail pane a CommandsDetailsListFragment, and a ConnectionPropertiesFragment for a new
 * phonebook may sit in either pane. The add menu item remembers the current selection in
 * previousPhonebookFile, resets the temporary properties config to defaults and opens that form on
 * a fresh UUID-named file. While the form reports isNewPhonebook(), list clicks and Back are
 * intercepted. store() saves the form and reselects the remembered entry. A click made without an
 * address is parked in pendingDetails behind a discard dialog until restoreDetails() replays it.
 * showingDetails tracks the detail pane so the options menu can be gated.
 */
package com.prileza.wsmguest.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.prileza.wsmguest.R;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.util.DeviceInfo;
import com.prileza.wsmguest.model.Details;
import com.prileza.wsmguest.model.FragmentInfo;
import com.prileza.wsmguest.model.MainTab;
import com.prileza.wsmguest.model.OptionsDetails;
import com.prileza.wsmguest.model.SettingsSection;
import com.prileza.wsmguest.ui.fragments.nestedFragments.CommandsDetailsListFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.ConnectionPropertiesFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.ListFragmentBase;
import com.prileza.wsmguest.ui.fragments.nestedFragments.NavOptionsBaseFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.PhonebookFragment;

import java.util.Iterator;
import java.util.List;

public final class PhonebookDynamicDoubleListFragment extends
		PhonebookOptionsDoubleListFragment {

	/**
	 * Static and false, so log() returns at once and writes nothing; set it true to get verbose
	 * WLog output.
	 */
	private static boolean logEnabled = false;
	/**
	 * Written only by setEditMode and read through isEditMode; while true, onCreateOptionsMenu
	 * skips the phonebook menu.
	 */
	protected boolean editMode = false;
	/**
	 * Set true by createDetailsFragment and markDetailsOpen, false by createMainFragment and
	 * markDetailsClosed.
	 */
	protected boolean showingDetails = false;

	/**
	 * Non-null only between an intercepted list click and the restoreDetails() call that replays
	 * it.
	 */
	private Details pendingDetails = null;
	/**
	 * The list key that was selected when a click was intercepted; restoreDetails reapplies it,
	 * then clears it.
	 */
	private String savedPhonebookFile = null;
	/**
	 * The list key that was selected before the add item was used; store() reapplies it only after
	 * a successful save.
	 */
	private String previousPhonebookFile = null;

	private static void log(String message) {
		if (!logEnabled) {
			return;
		}
		WLog.v("PhonebookDynamicDoubleListFragment: " + message);
	}

	// Returns the ConnectionPropertiesFragment shown in the main or the detail pane, or null.
	private ConnectionPropertiesFragment findPhonebookFragment() {
		ConnectionPropertiesFragment result;
		if (getMainActivity() == null) {
			result = null;
		} else {
			// The main pane comes first, so if both panes hold a ConnectionPropertiesFragment the
			// main one is returned; a pane lookup that finds nothing gives null, which fails the
			// instanceof test.
			List panes = java.util.Arrays.asList(getFragmentManager().findFragmentById(R.id.main_list), getFragmentManager().findFragmentById(R.id.detail_list));
			result = null;
			if (panes != null) {
				if (panes.size() > 0) {
					Iterator iterator = panes.iterator();
					Fragment pane;
					do {
						if (!iterator.hasNext()) {
							return null;
						}
						pane = (Fragment) iterator.next();
					} while (!(pane instanceof ConnectionPropertiesFragment));
					return (ConnectionPropertiesFragment) pane;
				}
			}
		}

		return result;
	}

	/**
	 * False when no form is found; otherwise the form's hasAddress() result, which decides whether
	 * clicks and Back are intercepted.
	 */
	private boolean hasUnsavedChanges() {
		ConnectionPropertiesFragment fragment = findPhonebookFragment();
		if (fragment == null) {
			return false;
		} else {
			return fragment.hasAddress();
		}
	}

	/**
	 * False when no form is found, so store() then does nothing.
	 */
	private boolean isNestedFragmentAdded() {
		ConnectionPropertiesFragment fragment = findPhonebookFragment();
		if (fragment == null) {
			return false;
		} else {
			return fragment.isAdded();
		}
	}

	@Override
	protected final ListFragmentBase createMainFragment() {
		log("initMainFragment");
		PhonebookFragment phonebookFragment = new PhonebookFragment();
		phonebookFragment.setListener(this);
		phonebookFragment.setHasOptionsMenu(true);
		mainFragment = phonebookFragment;
		showingDetails = false;
		return phonebookFragment;
	}

	@Override
	final String getFullClassNameByStackLevel(int stackPos) {
		if (stackPos == 1) {
			return PhonebookFragment.class.getCanonicalName();
		}
		if (stackPos == 2) {
			return CommandsDetailsListFragment.class.getCanonicalName();
		}
		return null;
	}

	@Override
	protected final void updateDetailsFragment(Details details) {
		log("updateDetailsFragment");
		detailsFragment.setDetails(details);
	}

	public final void setEditMode(boolean editMode) {
		log("setEditMode " + editMode);
		this.editMode = editMode;
	}

	@Override
	public final MainTab getAssociatedTab() {
		log("getAssociatedTab");
		return MainTab.PHONEBOOK;
	}

	public final void removeEntry(int entryId) {
		log("removeEntry");
		// A no-op when the main pane holds any other list fragment.
		if (mainFragment instanceof PhonebookFragment) {
			((PhonebookFragment) mainFragment).removeEntry(entryId);
		}
	}

	@Override
	protected final void updateDetails(Details details) {
		log("updateDetails");
		detailsFragment.setDetails(details);
	}

	@Override
	protected final NavOptionsBaseFragment createDetailsFragment(
			Details details) {
		log("initDetailsFragment");
		detailsFragment = new CommandsDetailsListFragment();
		Bundle bundle = new Bundle();
		// The details travel as a Parcelable in the arguments, so the pane can get them back when
		// it is recreated.
		bundle.putParcelable("details_command_class_bundle", details);
		detailsFragment.setArguments(bundle);
		detailsFragment.setOnFragmentClickListener(this);
		showingDetails = true;
		return detailsFragment;
	}

	@Override
	public final void onMainListItemClick(Details details) {
		// Example: a new-phonebook form is open and hasAddress() is false, so the click is parked
		// and the user is asked first; with no form, or a form that has an address, the click goes
		// straight to the superclass.
		if (isNestedReady() && !hasUnsavedChanges()) {
			// Remember the click and ask the user first; restoreDetails() replays it.
			savedPhonebookFile = mainFragment.getSelectedKey();
			mainFragment.clearSelection();
			pendingDetails = details;
			MainActivity mainActivity = getMainActivity();
			mainActivity.setDiscardDialogSuppressed(false);
			Bundle bundle = new Bundle();
			bundle.putBoolean("backOnDiscard", false);
			mainActivity.showDiscardDialog(bundle);
			return;
		}
		super.onMainListItemClick(details);
	}

	public final void markDetailsClosed() {
		showingDetails = false;
	}

	public final void markDetailsOpen() {
		showingDetails = true;
	}

	public final void store() {
		log("store");
		if (isNestedReady() && isNestedFragmentAdded()) {
			// Not null here, because isNestedReady() returned true only after finding the form.
			if (findPhonebookFragment().save()) {
				mainFragment.applySelection(previousPhonebookFile);
			}	
			updateMainPane();
		}
	}

	public final boolean isNestedReady() {
		ConnectionPropertiesFragment fragment = findPhonebookFragment();
		if (fragment == null) {
			return false;
		} else {
			// True only when a form is present and its isNewPhonebook() reports true.
			return fragment.isNewPhonebook();
		}
	}

	public final void restoreDetails() {
		// Does nothing when no click is parked, so a second call is harmless.
		if (pendingDetails != null) {
			mainFragment.applySelection(savedPhonebookFile);
			// Calls the superclass directly; this class's onMainListItemClick could meet the same
			// check and show the dialog again.
			super.onMainListItemClick(pendingDetails);
			pendingDetails = null;
			savedPhonebookFile = null;
		}
	}

	public final boolean isEditMode() {
		log("isEditMode " + editMode);
		return editMode;
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		log("onCreateOptionsMenu");
		super.onCreateOptionsMenu(menu, menuInflater);
		// Example: in one pane (detailList null) with details showing, no phonebook items are
		// added; in two panes they are, unless edit mode is on.
		if (!isEditMode() && (detailList != null || !showingDetails)) {
			menuInflater.inflate(R.menu.tab_phonebook, menu);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		String folder = null;
		MainActivity mainActivity = getMainActivity();
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home acts as Back, except when the activity reports it is already at the top of up
			// navigation.
			if (!mainActivity.isActionBarUpNavigationAtTop()) {
				mainActivity.onBackPressed();
			}
			break;
		case R.id.menu_phonebook_add:
			log("newPhonebook");
			previousPhonebookFile = this.mainFragment.getSelectedKey();
			this.mainFragment.clearSelection();
			getMainActivity().setDiscardDialogSuppressed(false);
			// The temporary properties file is reloaded, reset to defaults and written back, so
			// the new form starts from default values.
			phonebookConfig.load(this.getPropertiesFilePath());
			phonebookConfig.loadDefault();
			phonebookConfig.save();
			folder = DeviceInfo.getPhonebookFolder();
			DeviceInfo.ensureDirectory(folder);
			// The target path is the phonebook folder, a slash and a random UUID plus .xml, and
			// the folder is created first if needed.
			String fileName = DeviceInfo.generateUuid() + ".xml";
			OptionsDetails optionsDetails = new OptionsDetails(
					SettingsSection.NEW_PHONEBOOK,
					getString(R.string.command_type_new_phonebook), folder + "/"
							+ fileName);
			createFragment(new FragmentInfo(
					ConnectionPropertiesFragment.class.getCanonicalName(),
					optionsDetails));
			break;
		default:
			break;
		}
		// Every item, even one handled above, is also passed to the superclass, and its answer is
		// returned.
		return super.onOptionsItemSelected(item);
	}

	// Returns false when a discard dialog was shown instead of going back.
	public final boolean handleBackPressed() {
		// With no new-phonebook form the answer is true and nothing else happens.
		boolean proceed = true;
		if (isNestedReady()) {
			// A form with an address, or one not yet added, is saved and the main pane refreshed;
			// any other form gets the default discard dialog instead.
			if (hasUnsavedChanges() || !isNestedFragmentAdded()) {
				store();
				updateMainPane();	
			} else {
				getMainActivity().showDefaultDiscardDialog();
				proceed = false;
			}
		}
		return proceed;
	}

	public final void refreshNested() {
		ConnectionPropertiesFragment fragment = findPhonebookFragment();
		if (fragment != null) {
			// A no-op when no form is in either pane.
			fragment.clearCancelled();
		}
	}
}
