/*
 * Session listener that hands every message the handler delivers to
 * RemoteDesktopService.dispatchMessage, so the service's start requests pass through the same
 * fan-out.
 */
package com.prileza.wsmguest.service;

import android.os.Message;

final class RemoteDesktopListener implements SessionListener {

	final RemoteDesktopHandler handler;
	final RemoteDesktopService service;

	RemoteDesktopListener(RemoteDesktopHandler handler, RemoteDesktopService service) {
		this.handler = handler;
		this.service = service;
	}

	@Override
	public final void handleMessage(Message message) {
		RemoteDesktopService.dispatchMessage(message);
	}
}
