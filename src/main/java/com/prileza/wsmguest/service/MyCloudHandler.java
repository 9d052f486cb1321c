package com.prileza.wsmguest.service;

import android.os.Handler;
import android.os.Message;

/**
 * Fans each message out to every listener in MyCloudService.hosts. Its own listener is registered
 * in the constructor and removed when the service is destroyed.
 */
final class MyCloudHandler extends Handler {
	final MyCloudService service;
	final MyCloudHandlerListener listener;

	MyCloudHandler(MyCloudService service) {
		super();
		this.service = service;
		listener = new MyCloudHandlerListener(this, service);
		MyCloudService.addHost(listener);
	}

	public final void handleMessage(Message message) {
		int count = MyCloudService.hosts.size();
		if (count > 0) {
			// The listeners are copied to an array first, so a listener may add or remove
			// listeners while the message is being delivered.
			CloudServiceListener listeners[] = new CloudServiceListener[count];
			CloudServiceListener listenerArray[] = (CloudServiceListener[]) MyCloudService.hosts.toArray(listeners);
			for (int j = 0; j < count; j++) {
				CloudServiceListener cloudServiceListener = listenerArray[j];
				new StringBuilder("listener = ").append(cloudServiceListener);
				MyCloudService.getLogTag();
				cloudServiceListener.handleMessage(message);
			}

		}
	}
}
