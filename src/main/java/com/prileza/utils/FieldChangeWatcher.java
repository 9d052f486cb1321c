package com.prileza.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches an edit field and tells its listener the field and its new text after each change.
 */
public class FieldChangeWatcher implements TextWatcher {

	private final EditText field;
	private final FieldChangeListener fieldChangeListener;
	private final ValueChangeListener valueChangeListener;

	public FieldChangeWatcher(EditText field, FieldChangeListener listener) {
		this.field = field;
		this.fieldChangeListener = listener;
		this.valueChangeListener = null;
	}

	public FieldChangeWatcher(EditText field, ValueChangeListener listener) {
		this.field = field;
		this.fieldChangeListener = null;
		this.valueChangeListener = listener;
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
		String text = s.toString();
		if (fieldChangeListener != null)
			fieldChangeListener.onTextChanged(field, text);
		else
			valueChangeListener.onValueChanged(field, text);
	}
}
