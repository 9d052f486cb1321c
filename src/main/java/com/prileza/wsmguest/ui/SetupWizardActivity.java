package com.prileza.wsmguest.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.prileza.wsmguest.R;
import com.prileza.wsmguest.ui.fragments.wizard.SetupWizardFragment;

/**
 * Setup wizard screen: its pages replace each other in R.id.root, starting with
 * SetupWizardFragment. A page that finishes the wizard opens the main screen.
 */
public class SetupWizardActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must provide R.id.root, the container every wizard page is added to or
		// replaced in.
		setContentView(R.layout.setup_wizard);
		// Up acts as Back on every page (AbstractWizardFragment).
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// After a restart the fragment manager restores the page that was shown.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.root, new SetupWizardFragment()).commit();
		}
	}
}
