package com.prileza.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches an edit field and tells its listener the field and its new text after each change.
 */
public class FieldChangeWatcher implements TextWatcher {

	private final EditText field;
	private final ValueChangeListener listener;

	public FieldChangeWatcher(EditText field, FieldChangeListener listener) {
		// The method reference adapts a FieldChangeListener, so both listener kinds share the same
		// path.
		this(field, (ValueChangeListener) listener::onTextChanged);
	}

	public FieldChangeWatcher(EditText field, ValueChangeListener listener) {
		this.field = field;
		this.listener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// only the text after the change is reported
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// only the text after the change is reported
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reports the whole text after every change, including text set from code, not just the
		// edited part.
		listener.onValueChanged(field, s.toString());
	}
}
