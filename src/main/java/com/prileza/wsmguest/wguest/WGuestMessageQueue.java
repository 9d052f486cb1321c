/*
 * Runs native message handles on the Android main thread. postEventNoWait queues a handle at once,
 * and setTimer queues it after a delay unless cancelTimer removes it first. The delayed map is
 * keyed by handle, guarded by its own lock and shared with DelayedMessageTask. prepare must run
 * before any other call, because sHandler starts null.
 */
package com.prileza.wsmguest.wguest;

import android.os.Handler;
import android.os.Looper;

import com.prileza.utils.common.WLog;

import java.util.HashMap;

public class WGuestMessageQueue
{
	private static final boolean ENABLE_VERBOSE = false;

	private static Handler sHandler = null;
	static HashMap<Long, Runnable> m_delayedMessagesMap = new HashMap<Long, Runnable>();

	public static void cancelTimer(long messageHandle)
	{
		synchronized (m_delayedMessagesMap)
		{
			Runnable task = m_delayedMessagesMap.remove(messageHandle);
			if (task != null)
			{
				sHandler.removeCallbacks(task);
			}
		}
	}

	static native void executeMessage(long messageHandle);

	public static void postEventNoWait(long messageHandle)
	{
		sHandler.post(new MessagePostTask(messageHandle));
	}

	public static void prepare()
	{
		sHandler = new Handler(Looper.getMainLooper());
	}

	public static void setTimer(long messageHandle, int t_msec)
	{
		DelayedMessageTask dmt = new DelayedMessageTask(messageHandle);

		synchronized (m_delayedMessagesMap)
		{
			// A repeated handle replaces the map entry, but the earlier task stays posted on the
			// handler.
			Runnable previous = m_delayedMessagesMap.put(messageHandle, dmt);
			if (previous != null)
			{
				WLog.i("MQ # same task has been already in the queue");
			}
		}

		sHandler.postDelayed(dmt, t_msec);
	}
}
