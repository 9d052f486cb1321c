/*
 * Lets MyCloudHandler deliver its messages as a CloudServiceListener, so each one ends up in
 * MyCloudService's static dispatch.
 */
package com.prileza.wsmguest.service;

import android.os.Message;

/**
 * Sends every message from MyCloudHandler to the static MyCloudService.handleMessage.
 */
final class MyCloudHandlerListener implements CloudServiceListener {

	final MyCloudHandler handler;
	final MyCloudService service;

	MyCloudHandlerListener(MyCloudHandler handler, MyCloudService service) {
		this.handler = handler;
		this.service = service;
	}

	@Override
	public final void handleMessage(Message message) {
		// The message is passed on unchanged, with its what, args and obj.
		MyCloudService.handleMessage(message);
	}
}
