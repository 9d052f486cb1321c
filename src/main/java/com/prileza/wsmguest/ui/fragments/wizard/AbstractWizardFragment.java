/*
 * Base for setup-wizard pages: it turns the options menu on in the constructor and again on every
 * resume, and makes the action-bar home item act like the Back key.
 */
package com.prileza.wsmguest.ui.fragments.wizard;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.prileza.utils.common.WLog;

public abstract class AbstractWizardFragment extends SherlockFragment {

	private static boolean logEnabled = false;

	public AbstractWizardFragment() {
		setHasOptionsMenu(true);
	}

	private static void log(String message) {
		if (!logEnabled) {
			return;
		}
		WLog.v("AbstractWizardFragment: " + message);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		log("onOptionsItemSelected " + item);
		boolean result;
		switch (item.getItemId()) {
		default:
			result = super.onOptionsItemSelected(item);
			break;
		// Home is consumed here and never reaches the superclass; any other item goes to the
		// superclass.
		case android.R.id.home:
			log("onOptionsItemSelected home");
			getActivity().onBackPressed();
			result = true;
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		setHasOptionsMenu(true);
	}
}
