package com.prileza.wsmguest.ui;

import android.view.View;

/**
 * Back button of the chat screen: leaves the screen; onPause then pauses the chat session, it
 * does not stop it.
 */
final class BackClickListener implements View.OnClickListener {
	final ChatActivity activity;

	BackClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// No stopSession call here, unlike the close button, so the session can be resumed later.
		activity.finish();
	}
}
