package com.prileza.wsmguest.service;

import android.os.Message;

/**
 * Sends every message from MyCloudHandler to the static MyCloudService.handleMessage.
 */
final class MyCloudHandlerListener implements CloudServiceListener {

	final MyCloudHandler handler;
	final MyCloudService service;

	MyCloudHandlerListener(MyCloudHandler mycloudhandler, MyCloudService mycloudservice) {
		handler = mycloudhandler;
		service = mycloudservice;
	}

	@Override
	public final void handleMessage(Message message) {
		MyCloudService.handleMessage(message);
	}
}
