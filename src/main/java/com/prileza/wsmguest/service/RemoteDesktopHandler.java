/*
 * Handler for RemoteDesktopService that registers a RemoteDesktopListener when constructed. It
 * passes each message to every SessionListener in the service's set.
 */
package com.prileza.wsmguest.service;

import android.os.Handler;
import android.os.Message;

final class RemoteDesktopHandler extends Handler {
	final RemoteDesktopService service;

	RemoteDesktopHandler(RemoteDesktopService service) {
		super();
		this.service = service;
		RemoteDesktopListener listener = new RemoteDesktopListener(this, service);
		service.addSessionListener(listener);
	}

	public final void handleMessage(Message message) {
		int count = service.sessionListeners.size();
		if (count > 0) {
			SessionListener listeners[] = new SessionListener[count];
			// The set is copied to an array first, so a listener that adds or removes listeners
			// while handling a message does not disturb the loop.
			SessionListener listenerArray[] = (SessionListener[]) service.sessionListeners.toArray(listeners);
			for (int j = 0; j < count; j++) {
				listenerArray[j].handleMessage(message);
			}

		}
	}
}
