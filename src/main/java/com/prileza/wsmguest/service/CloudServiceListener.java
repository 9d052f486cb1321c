package com.prileza.wsmguest.service;

import android.os.Message;

/**
 * Receives MyCloudService messages; an implementation takes them under either name.
 */
public interface CloudServiceListener extends MyCloudObserver {
    default void handleMessage(Message msg) {
        onMessage(msg);
    }

    default void onMessage(Message msg) {
        handleMessage(msg);
    }
}
