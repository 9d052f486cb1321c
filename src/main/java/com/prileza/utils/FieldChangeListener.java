package com.prileza.utils;

import android.view.View;

/**
 * Told the new text of an edited field.
 */
public interface FieldChangeListener {
    /**
     * Same shape as ValueChangeListener. FieldChangeWatcher adapts this one to that one.
     */
    void onTextChanged(View view, String value);
}
