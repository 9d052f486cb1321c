package com.prileza.wsmguest.service;

import android.os.Message;

/**
 * Receives the messages RemoteDesktopService fans out for its connections.
 */
public interface SessionListener {
    /**
     * Messages for every connection arrive here; filter on msg.obj as RemoteDesktopActivity does.
     */
    void handleMessage(Message msg);
}
