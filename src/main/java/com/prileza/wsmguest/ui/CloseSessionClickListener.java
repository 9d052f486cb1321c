package com.prileza.wsmguest.ui;

import android.view.View;

/**
 * Close button of the chat screen: stops the chat session (type 4). The host's stop report then
 * sends 501, on which ChatActivity finishes.
 */
final class CloseSessionClickListener implements View.OnClickListener {
	final ChatActivity activity;

	CloseSessionClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Does not finish the activity itself; ChatActivity closes only when 501 arrives.
		activity.control.stopSession(4);
	}
}
