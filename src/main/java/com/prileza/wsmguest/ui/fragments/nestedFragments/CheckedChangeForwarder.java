/*
 * Routes check-state changes of compound buttons to the owning options fragment's applyChange, so
 * subclasses handle them by overriding that one method.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.widget.CompoundButton;

final class CheckedChangeForwarder implements
		CompoundButton.OnCheckedChangeListener {
	final OptionsDetailsFragment owner;

	CheckedChangeForwarder(OptionsDetailsFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		owner.applyChange(buttonView, isChecked);
	}
}
