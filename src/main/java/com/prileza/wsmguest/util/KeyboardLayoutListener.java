package com.prileza.wsmguest.util;

import android.view.ViewTreeObserver;

/**
 * Infers keyboard visibility from the gap between the root view height and the content view
 * height.
 */
final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SoftKeyboardHelper helper;

    KeyboardLayoutListener(SoftKeyboardHelper softKeyboardHelper) {
        this.helper = softKeyboardHelper;
    }

    @Override
    public final void onGlobalLayout() {
        // A large height difference means the soft keyboard takes up part of the screen
        if (this.helper.contentView.getRootView().getHeight() - this.helper.contentView.getHeight() > 200) {
            this.helper.setKeyboardClosedState();
        } else if (this.helper.keyboardVisible) {
            this.helper.setKeyboardOpenState();
        }
    }
}
