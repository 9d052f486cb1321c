/*
 * Stand-in for the native library: its event queue. Native replies never arrive inside the call
 * that caused them; the library hands a message handle to WGuestMessageQueue (postEventNoWait, or
 * setTimer for a delay), the app runs WGuestMessageQueue.executeMessage(handle) on the main looper,
 * and that runs the queued work, which calls the app's callbacks. Work of a native object that is
 * destroyed first is dropped.
 */
package nativestub;

import com.prileza.wsmguest.wguest.WGuestMessageQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class NativeQueue {
    private static final class Work {
        final Object owner;
        final Runnable task;
        final boolean timer;

        Work(Object owner, Runnable task, boolean timer) {
            this.owner = owner;
            this.task = task;
            this.timer = timer;
        }
    }

    private static final Map<Long, Work> pending = new HashMap<>();
    private static long lastHandle = 0;

    private NativeQueue() {
    }

    private static synchronized long add(Object owner, Runnable task, boolean timer) {
        long handle = ++lastHandle;
        pending.put(handle, new Work(owner, task, timer));
        return handle;
    }

    /** Queues task for the owner's next reply. */
    static void post(Object owner, Runnable task) {
        WGuestMessageQueue.postEventNoWait(add(owner, task, false));
    }

    /** Queues task to run after delayMs. */
    static void postDelayed(Object owner, Runnable task, int delayMs) {
        WGuestMessageQueue.setTimer(add(owner, task, true), delayMs);
    }

    /** Runs the work behind handle; a handle that was dropped does nothing. */
    static void execute(long handle) {
        Work work;
        synchronized (NativeQueue.class) {
            work = pending.remove(handle);
        }
        if (work != null) {
            work.task.run();
        }
    }

    /** Drops the owner's queued work (its native object is being destroyed). */
    static void drop(Object owner) {
        List<Long> timers = new ArrayList<>();
        synchronized (NativeQueue.class) {
            for (Iterator<Map.Entry<Long, Work>> it = pending.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Long, Work> entry = it.next();
                if (entry.getValue().owner == owner) {
                    if (entry.getValue().timer) {
                        timers.add(entry.getKey());
                    }
                    it.remove();
                }
            }
        }
        for (long handle : timers) {
            WGuestMessageQueue.cancelTimer(handle);
        }
    }
}
