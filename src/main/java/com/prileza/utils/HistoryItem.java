package com.prileza.utils;

import android.content.Context;

/**
 * One quick connect history entry: the host address and the communication profile it was
 * connected with.
 */
public class HistoryItem {

	private final String host;

	private final String profile;

	/**
	 * The context is the one of the caller's screen; the entry itself keeps only host and profile.
	 */
	public HistoryItem(String host, String profile, Context context) {
		// The context is not kept, so an entry does not hold on to the screen.
		this.host = host;
		this.profile = profile;
	}

	public final String getHost() {
		return host;
	}

	public final String getProfile() {
		return profile;
	}
}
