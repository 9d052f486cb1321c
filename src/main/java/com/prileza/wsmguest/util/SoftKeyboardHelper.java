/*
 * Follows the soft keyboard on an activity and swaps the icon of the keyboard_action ImageView to
 * match. attach finds the content view and registers a KeyboardLayoutListener, which calls
 * setKeyboardClosedState or setKeyboardOpenState as the layout changes. hideKeyboard, showKeyboard
 * and toggleKeyboard drive the input method and set the same flags and icon. contentView,
 * keyboardVisible and actionIcon are package-visible so that listener can read them, and detach
 * needs attach to have run first, since it uses the view and listener attach stored.
 */
package com.prileza.wsmguest.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.prileza.wsmguest.R;
import com.prileza.utils.common.WLog;

public final class SoftKeyboardHelper {
    private InputMethodManager inputMethodManager;
    private Activity activity;
    View contentView;
    private boolean keyboardHidden;
    boolean keyboardVisible;
    ImageView actionIcon;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public SoftKeyboardHelper(Activity activity) {
        this.layoutListener = null;
        this.keyboardVisible = false;
        this.activity = activity;
        // Looked up in the constructor, so the activity's layout must already be set; this is null
        // when the view is absent.
        this.actionIcon = (ImageView) this.activity.findViewById(R.id.keyboard_action);
        this.inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public final void attach() {
        this.contentView = this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
        this.layoutListener = new KeyboardLayoutListener(this);
        // Without the icon the listener is created but never registered, so layout changes update
        // nothing.
        if (this.actionIcon == null) {
            WLog.w("SoftKeyboardHelper - can't find keyboard icon view");
        } else {
            this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        }
    }

    /**
     * Sets keyboardVisible true and keyboardHidden false and shows the keyboard_close icon; the
     * listener calls it when the root view is more than 200 px taller than the content view.
     */
    public final void setKeyboardClosedState() {
        this.keyboardHidden = false;
        this.keyboardVisible = true;
        this.actionIcon.setImageResource(R.drawable.keyboard_close);
    }

    public final void setKeyboardOpenState() {
        this.keyboardHidden = true;
        this.keyboardVisible = false;
        this.actionIcon.setImageResource(R.drawable.keyboard_show);
    }

    public final void hideKeyboard() {
        // toggleSoftInput flips the current state rather than forcing it.
        this.inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
        setKeyboardClosedState();
    }

    public final void showKeyboard() {
        this.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        setKeyboardOpenState();
    }

    public final void toggleKeyboard() {
        // keyboardHidden starts false, so the first call shows the keyboard, and each call then
        // flips the flag through the state setter, alternating show and hide.
        if (this.keyboardHidden) {
            hideKeyboard();
        } else {
            showKeyboard();
        }
    }

    @SuppressWarnings("deprecation")
    public final void detach() {
        View view = this.contentView;
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = this.layoutListener;
        // removeGlobalOnLayoutListener is the older name; removeOnGlobalLayoutListener exists only
        // from API 16 (JELLY_BEAN).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        } else {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }
}
