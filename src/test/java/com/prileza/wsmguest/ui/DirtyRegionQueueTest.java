/*
 * Tests DirtyRegionQueue on its own. addRegion is expected to return 1 for the first region, 2
 * while an announcement is pending, and 0 when the last announcement was under 200 ms ago.
 * takeRegion hands over the union of what was added and then reports empty.
 */
package com.prileza.wsmguest.ui;

import android.graphics.Rect;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rule behind the 302/303 redraws (J54): now, later, or already announced. */
@RunWith(RobolectricTestRunner.class)
public class DirtyRegionQueueTest {
    @Test
    public void regionsAreJoinedUntilTakenAndAnnouncedAtMostEvery200ms() {
        DirtyRegionQueue queue = new DirtyRegionQueue();
        Rect taken = new Rect();
        assertEquals(1, queue.addRegion(0, 0, 10, 10));
        assertEquals(2, queue.addRegion(20, 20, 30, 40));
        // The two rectangles are joined: (0,0,10,10) and (20,20,30,40) give (0,0,30,40).
        assertTrue(queue.takeRegion(taken));
        assertEquals(new Rect(0, 0, 30, 40), taken);
        assertFalse(queue.takeRegion(taken));

        // At 199 ms after the first announcement the window is still open, so the region is held;
        // a further 200 ms later a region is announced at once again.
        SystemClock.sleep(199);
        assertEquals(0, queue.addRegion(5, 5, 6, 6));
        assertEquals(2, queue.addRegion(7, 7, 8, 8));
        assertTrue(queue.takeRegion(taken));
        assertEquals(new Rect(5, 5, 8, 8), taken);
        SystemClock.sleep(200);
        assertEquals(1, queue.addRegion(5, 5, 6, 6));
    }
}
