package com.prileza.wsmguest.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Focuses an edit field and shows the soft keyboard for it; posted by
 * DeviceInfo.showKeyboardDelayed once the field can take focus.
 */
final class DelayedFocusRunnable implements Runnable {
    private final EditText editText;

    DelayedFocusRunnable(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void run() {
        // Focus has to come first: the input method opens only for the view that holds focus, so
        // showing the keyboard before requesting focus leaves it closed.
        this.editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) this.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
