package com.prileza.wsmguest.service;

import android.os.Handler;
import android.os.Message;

/**
 * Fans service messages out to every session listener. The constructor registers the listener that
 * handles start requests.
 */
final class RemoteDesktopHandler extends Handler {
	final RemoteDesktopService service;

	RemoteDesktopHandler(RemoteDesktopService remotedesktopservice) {
		super();
		service = remotedesktopservice;
		RemoteDesktopListener remotedesktoplistener = new RemoteDesktopListener(this, remotedesktopservice);
		remotedesktopservice.addSessionListener(remotedesktoplistener);
	}

	public final void handleMessage(Message message) {
		int i = service.sessionListeners.size();
		if (i > 0) {
			// Works on a snapshot copy, so listeners can remove themselves, as ChatActivity does
			// in onPause, without breaking the loop.
			SessionListener listeners[] = new SessionListener[i];
			SessionListener listenerArray[] = (SessionListener[]) service.sessionListeners.toArray(listeners);
			for (int j = 0; j < i; j++) {
				listenerArray[j].handleMessage(message);
			}

		}
	}
}
