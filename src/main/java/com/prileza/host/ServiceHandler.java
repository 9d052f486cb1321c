/*
 * Passes each message's what code to the service as its status; code 0 also drops the service's
 * fetcher and stops the service.
 */
package com.prileza.host;

import android.os.Handler;
import android.os.Message;

final class ServiceHandler extends Handler {
	
	final WebConfigService service;
	
	ServiceHandler(WebConfigService service) {
		this.service = service;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		service.setStatus(msg.what);
		if(msg.what == 0) {
			service.fetcher = null;
			service.stopSelf();
		}
	}
}
