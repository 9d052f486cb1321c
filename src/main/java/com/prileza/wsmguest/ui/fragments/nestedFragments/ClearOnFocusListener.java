/*
 * Empties an EditText when it gains focus. Losing focus, or focus on any other kind of view,
 * leaves the view untouched.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.view.View;
import android.widget.EditText;

final class ClearOnFocusListener implements View.OnFocusChangeListener {
	final OptionsDetailsFragment owner;

	ClearOnFocusListener(OptionsDetailsFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus && view instanceof EditText)
			((EditText) view).setText("");
	}
}
