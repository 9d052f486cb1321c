/*
 * Options tab: the main OptionsFragment lists settings sections, and picking one shows a
 * section-specific fragment that getFragmentByType chooses from the OptionsDetails section type.
 * In dual pane, updateDetailsFragment replaces the detail_list content with a fresh section
 * fragment; in single pane, the base class pushes the fragment from createDetailsFragment onto the
 * main container. The SAVE_LOGS entry opens nothing and instead writes an application log plus a
 * logcat dump to a file. optionsDetails holds the last selected section, and the action-bar
 * subtitle is refreshed whenever it is non-null.
 */
package com.prileza.wsmguest.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.prileza.wsmguest.R;
import com.prileza.utils.common.AppDirs;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.PrileZaGuestApplication;
import com.prileza.wsmguest.util.DeviceInfo;
import com.prileza.wsmguest.model.Details;
import com.prileza.wsmguest.model.MainTab;
import com.prileza.wsmguest.model.OptionsDetails;
import com.prileza.wsmguest.model.SettingsSection;
import com.prileza.wsmguest.ui.fragments.nestedFragments.AboutFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.CompressionFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.DesktopOptimizationFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.DisplayOptionsFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.ListFragmentBase;
import com.prileza.wsmguest.ui.fragments.nestedFragments.MyCloudAccountFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.NavOptionsBaseFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.NavOptionsDetailsEmptyFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.NavOptionsDetailsEncryptionFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.NavOptionsDetailsKeyboardMouseFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.NavOptionsDetailsLicenseFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.NavOptionsDetailsLogOnCredentialsFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.NavOptionsDetailsMouseGestureFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.NavOptionsDetailsStartupActionsFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.OptionsFragment;

import java.io.IOException;

/**
 * Dual pane fragment for the Options tab.
 */
public final class OptionsDynamicDoubleListFragment
		extends
			PhonebookOptionsDoubleListFragment {

	private static boolean	DEBUG	= false;
	/**
	 * Holds the last section chosen or passed in the arguments. It is cast from Details, so
	 * callers must supply OptionsDetails.
	 */
	protected OptionsDetails optionsDetails;

	public OptionsDynamicDoubleListFragment() {
		super();
		log("OptionsDynamicDoubleListFragment");
	}

	/**
	 * Returns a new fragment on every call. Unlisted types, such as NONE, fall back to
	 * NavOptionsDetailsEmptyFragment, which is also the class named for stack level 2.
	 */
	private static NavOptionsBaseFragment getFragmentByType(SettingsSection secType) {
		log("getFragmentByType");
		NavOptionsBaseFragment retVal = null;
		switch (secType) {
			case LOG_ON :
				retVal = new NavOptionsDetailsLogOnCredentialsFragment();
				break;
			case DISPLAY :
				retVal = new DisplayOptionsFragment();
				break;
			case DESKTOP_OPTIMIZATION :
				retVal = new DesktopOptimizationFragment();
				break;
			case KEYBOARD_MOUSE :
				retVal = new NavOptionsDetailsKeyboardMouseFragment();
				break;
			case COMPRESSION:
				retVal = new CompressionFragment();
				break;
			case ENCRYPTION_PREFERRED:
				retVal = new NavOptionsDetailsEncryptionFragment();
				break;
			case STARTUP_ACTIONS :
				retVal = new NavOptionsDetailsStartupActionsFragment();
				break;
			case MY_CLOUD :
				retVal = new MyCloudAccountFragment();
				break;
			case LICENSE :
				retVal = new NavOptionsDetailsLicenseFragment();
				break;
			case ABOUT :
				retVal = new AboutFragment();
				break;
			case MOUSE_GESTURE_INSTRUCTIONS :
				retVal = new NavOptionsDetailsMouseGestureFragment();
				break;
			default :
				retVal = new NavOptionsDetailsEmptyFragment();
				break;
		}
		return retVal;
	}
	private static void log(String msg) {
		if (DEBUG) {

			WLog.i("OptionsDynamicDoubleListFragment: " + msg);
		}
	}

	/**
	 * Needs an attached activity, since getMainActivity returns null when the fragment is
	 * detached.
	 */
	private void notifySubTitleUpdater() {
		log("notifySubTitleUpdater");
		if (optionsDetails != null) {

			getMainActivity().updateSubtitle();
		}
	}

	@Override
	protected final ListFragmentBase createMainFragment() {
		log("initMainFragment");
		OptionsFragment f = new OptionsFragment();
		f.setListener(this);
		mainFragment = f;
		return f;
	}

	@Override
	final String getFullClassNameByStackLevel(int stackPos) {
		log("getFullClassNameByStackLevel");
		String retVal = null;
		if (stackPos == 1) {
			retVal = OptionsFragment.class.getCanonicalName();
		} else if (stackPos == 2) {
			// Level 2 defaults to the empty fragment, matching what createDetailsFragment builds
			// for null details.
			retVal = NavOptionsDetailsEmptyFragment.class.getCanonicalName();
		}
		return retVal;
	}

	@Override
	protected final void updateDetailsFragment(Details data) {
		log("updateDetailsFragment");
		// A null Details leaves both the pane and optionsDetails untouched.
		if (data != null) {
			optionsDetails = (OptionsDetails) data;
			if (optionsDetails != null) {
				notifySubTitleUpdater();
				FragmentTransaction t = getFragmentManager()
						.beginTransaction();
				// A fresh fragment replaces the current one on each call, tagged with its class
				// name, so switching sections never reuses the previous instance.
				detailsFragment = getFragmentByType(optionsDetails.getSectionType());
				t.replace(R.id.detail_list, detailsFragment, detailsFragment.getClass().getCanonicalName());
				detailsFragment.setOnFragmentClickListener(this);
				t.commit(); // might not be in commit-state yet, but task has
							// been posted to UIthread now.
				detailsFragment.setDetails(data);
			}
		}
	}

	@Override
	public final MainTab getAssociatedTab() {
		return MainTab.OPTIONS;
	}

	/**
	 * Empty: in this tab, updateDetailsFragment does the work by rebuilding the pane for the new
	 * section.
	 */
	@Override
	protected final void updateDetails(Details details) {
	}

	@Override
	protected final NavOptionsBaseFragment createDetailsFragment(
			Details details) {
		log("initDetailsFragment");
		// Null details map to SettingsSection.NONE and therefore to the empty fragment.
		optionsDetails = (OptionsDetails) details;
		detailsFragment = getFragmentByType(optionsDetails == null
				? SettingsSection.NONE
				: optionsDetails.getSectionType());
		detailsFragment.setDetails(details);
		detailsFragment.setOnFragmentClickListener(this);
		notifySubTitleUpdater();
		return detailsFragment;
	}

	@Override
	public final void onMainListItemClick(Details details) {
		log("onMainListItemClick");
		optionsDetails = (OptionsDetails) details;
		// SAVE_LOGS is an action, not a section: no fragment or back-stack entry is created for
		// it.
		if(optionsDetails.getSectionType() == SettingsSection.SAVE_LOGS) {
			final String confLogFileName;
			// The log goes to the SD-card config folder when config storage is available,
			// otherwise to the cache folder; both use the file name guest.log.
			if(AppDirs.hasConfigStorage(true)) {
				confLogFileName = AppDirs.getSdcardConfigPath("guest.log");
			} else {
				confLogFileName = AppDirs.getCachePath("guest.log");
			}
			PrileZaGuestApplication.writeDtlLog(confLogFileName);
			try {
				// logcat -d dumps the current buffer with thread-time stamps to the file and
				// exits. waitFor blocks the calling thread until it has done so.
				final String logSavingCommand = "logcat -v threadtime -d -f " + confLogFileName;
				Process process = Runtime.getRuntime().exec(logSavingCommand);
				process.waitFor();
			} catch (IOException e) {
				WLog.e(e.getLocalizedMessage(), e);
			} catch (InterruptedException e) {
				WLog.e(e.getLocalizedMessage(), e);
			}
			// The toast is shown even when the dump failed; failures are only logged.
			Toast.makeText(getActivity(), "Log file saved to " + confLogFileName, Toast.LENGTH_SHORT).show();
		} else {
			super.onMainListItemClick(details); 
			// One pane: the details level is on the back stack only now, after createDetailsFragment.
			notifySubTitleUpdater();
		}
	}

	@Override
	protected final String getPropertiesFilePath() {
		// Resolves to DefaultConnectionProperties.xml inside the device's private config folder.
		String filename = "/DefaultConnectionProperties.xml";
		return DeviceInfo.getPrivateConfigFolder(getActivity()) + filename;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		log("onCreate");
		super.onCreate(savedInstanceState);
		// Restores a section passed in the arguments under the shared details key.
		if (getArguments() != null) {
			optionsDetails = (OptionsDetails) getArguments()
					.getParcelable("details_command_class_bundle");
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		log("onOptionsItemSelected");
		switch (item.getItemId()) {
			case android.R.id.home :
				final MainActivity activity = getMainActivity();
				// Up steps back one level only when not at the top; either way the event counts as
				// handled.
				if (!activity.isActionBarUpNavigationAtTop()) {
					activity.onBackPressed();
				}
				break;
			default :
				retVal = super.onOptionsItemSelected(item);
		}
		return retVal;
	}
}
