/*
 * Adds five host and protocol pairs, each through its own DBHandlerQuickConnectHistory, then reads
 * the history cursor through a new handler. The test checks that a repeated pair appears once, at
 * the place of its latest add.
 */
package com.prileza.utils;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** J11/J14: the history lists each host and profile pair once, the newest first. */
@RunWith(RobolectricTestRunner.class)
public class DBHandlerQuickConnectHistoryTest {
    @Test
    public void reconnectingMovesThePairToTheTop() {
        Context context = RuntimeEnvironment.getApplication();
        // a TCP comes back fourth; a WebConnect counts as a different pair; the apostrophe in it's
        // must survive storage.
        for (String[] pair : new String[][] {{"a", "TCP"}, {"b", "TCP"}, {"a", "WebConnect"}, {"a", "TCP"},
                {"it's", "TCP"}}) {
            new DBHandlerQuickConnectHistory(context).addReplaceItem(new HistoryItem(pair[0], pair[1], context));
        }
        List<String> rows = new ArrayList<>();
        DBHandlerQuickConnectHistory db = new DBHandlerQuickConnectHistory(context);
        try (Cursor c = db.getHistoryCursor()) {
            while (c.moveToNext()) {
                rows.add(c.getString(1) + " " + c.getString(2));
            }
        }
        db.close();
        // Newest first: it's, then the re-added a TCP, then a WebConnect, then b; the first a TCP
        // row is gone.
        assertEquals(Arrays.asList("it's TCP", "a TCP", "a WebConnect", "b TCP"), rows);
    }
}
