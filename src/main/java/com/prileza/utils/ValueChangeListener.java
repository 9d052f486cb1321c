package com.prileza.utils;

import android.view.View;

/**
 * Told the new text of an edited field.
 */
public interface ValueChangeListener {
    /**
     * view is the edited field. value is its whole text after the change.
     */
    void onValueChanged(View view, String value);
}
