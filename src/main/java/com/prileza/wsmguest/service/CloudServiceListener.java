/*
 * As a MyCloudObserver, a listener can sit among the service's observers.
 */
package com.prileza.wsmguest.service;

import android.os.Message;

/**
 * Receives MyCloudService messages.
 */
public interface CloudServiceListener extends MyCloudObserver {
    void handleMessage(Message msg);
}
