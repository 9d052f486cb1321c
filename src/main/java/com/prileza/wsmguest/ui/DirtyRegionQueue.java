package com.prileza.wsmguest.ui;

import android.graphics.Rect;
import android.os.SystemClock;

/**
 * Collects the parts of the host screen bitmap that native drawing changed, until the remote
 * desktop view takes them. addRegion tells the caller whether to announce them: 1 = send 302 now;
 * 0 = the view took regions less than 200 ms ago, so send 303 after 200 ms; 2 = a 302 or 303 is
 * already on its way and covers this region too. Native code may draw on another thread than the
 * view's, so both methods are synchronized.
 */
public final class DirtyRegionQueue {
	private static final long DELAY = 200;

	private final Rect region = new Rect();
	private boolean messagePending = false;
	// as if the view had taken regions long ago, so the first region is sent at once
	private long lastTakeTime = -DELAY;

	public synchronized int addRegion(int left, int top, int right, int bottom) {
		// Rect.union ignores an empty rectangle and otherwise grows to the bounding box, so two
		// far-apart changes mark everything between them.
		region.union(left, top, right, bottom);
		if (messagePending)
			return 2;
		messagePending = true;
		// Example: with a take at 1000 ms, an add at 1150 returns 0 and an add at 1250 returns 1.
		return SystemClock.uptimeMillis() - lastTakeTime < DELAY ? 0 : 1;
	}

	/**
	 * Copies the region collected so far into out, in bitmap pixels, and starts a new one. Returns
	 * false when nothing changed since the last take.
	 */
	public synchronized boolean takeRegion(Rect out) {
		out.set(region);
		region.setEmpty();
		// Clearing the flag lets the next addRegion ask for a new message.
		messagePending = false;
		lastTakeTime = SystemClock.uptimeMillis();
		return !out.isEmpty();
	}
}
