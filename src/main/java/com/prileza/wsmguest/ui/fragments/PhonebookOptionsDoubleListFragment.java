/*
 * Base for phonebook double-list fragments: it owns an XmlConfigPhbook that is loaded on attach
 * from a temporary properties file in the private config folder. Subclasses reload, reset and save
 * that file through the same path.
 */
package com.prileza.wsmguest.ui.fragments;

import android.app.Activity;

import com.prileza.utils.XmlConfigPhbook;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.util.DeviceInfo;

public abstract class PhonebookOptionsDoubleListFragment extends
		CommandsDynamicDoubleListFragment {

	private static boolean logEnabled = false;
	protected XmlConfigPhbook phonebookConfig;

	/**
	 * Needs an attached activity, because the folder depends on it.
	 */
	protected String getPropertiesFilePath() {
		return DeviceInfo.getPrivateConfigFolder(getActivity())
				+ "/tmp_properties.xml";
	}

	@Override
	public void onAttach(Activity activity) {
		if (logEnabled) {
			WLog.v(PhonebookOptionsDoubleListFragment.class.getSimpleName()
					+ " : " + "onAttach");
		}
		super.onAttach(activity);
		String path = getPropertiesFilePath();
		phonebookConfig = new XmlConfigPhbook();
		int errorCode = phonebookConfig.load(path);
		// A nonzero code is only logged; the config object is kept and used anyway.
		if (errorCode != 0) {
			WLog.e("Error while load phonebook from file.\n" + "File = " + path
					+ " errcode = " + errorCode);
		}
	}

	public final XmlConfigPhbook getPhonebookConfig() {
		return phonebookConfig;
	}

}
