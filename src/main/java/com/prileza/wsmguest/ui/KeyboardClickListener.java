package com.prileza.wsmguest.ui;

import android.view.View;

/**
 * Keyboard icon of the chat screen: shows or hides the soft keyboard through the activity's
 * SoftKeyboardHelper, which also swaps the icon.
 */
final class KeyboardClickListener implements View.OnClickListener {
	final ChatActivity activity;

	KeyboardClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Reads the helper field on each click, so a helper replaced later is still the one used.
		activity.keyboardHelper.toggleKeyboard();
	}
}
