/*
 * Checks the message a DisconnectDialog shows for each disconnect reason code, by building the
 * Bundle the dialog reads, showing the dialog under Robolectric and reading the message back from
 * its shadow.
 */
package com.prileza.wsmguest.ui.dialogs;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J52: the text for each disconnect reason (2 and 6 take the host's text, others their own). */
@RunWith(RobolectricTestRunner.class)
public class DisconnectDialogTest {
    /**
     * Packs the code and text under the keys "disconnectReason" and "localizedText". showReason
     * runs before show, so the message read back is the one set from this bundle.
     */
    private static String shownFor(Activity activity, int reason, String localizedText) {
        Bundle data = new Bundle();
        data.putInt("disconnectReason", reason);
        data.putString("localizedText", localizedText);
        DisconnectDialog dialog = new DisconnectDialog(activity);
        dialog.showReason(data);
        dialog.show();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void eachReasonHasItsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Reason 2 appends a non-empty host text after a space, and with "" only the base sentence
        // remains. Reasons 3 and 5 ignore the text.
        assertEquals("The host ended the connection. Maintenance", shownFor(activity, 2, "Maintenance"));
        assertEquals("The host ended the connection.", shownFor(activity, 2, ""));
        assertEquals("The connection to the host was lost.", shownFor(activity, 3, "ignored"));
        assertEquals("The connection to the host failed.", shownFor(activity, 5, ""));
        assertEquals("Log-in failed: Account locked", shownFor(activity, 6, "Account locked"));
        // Reason 6 with null text falls back to the lost-connection sentence instead of the
        // "Log-in failed:" form.
        assertEquals("The connection to the host was lost.", shownFor(activity, 6, null));
        // A reason with no text of its own, such as 9, quotes both the host text and the number.
        assertEquals("The connection ended: Busy (reason 9).", shownFor(activity, 9, "Busy"));
    }
}
