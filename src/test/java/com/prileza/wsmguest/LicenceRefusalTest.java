/*
 * Checks that a quick connect is refused for lack of a licence. The prompt shows the licence
 * message, and the native trace shows the control opened but never connected. The prompt's
 * positive button then moves to the options tab, where the licence number field is.
 */
package com.prileza.wsmguest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.prileza.utils.NativeGuest;
import com.prileza.wsmguest.model.MainTab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LicenceRefusalTest {
    private static final String HOST = "lab-server.example.test";

    @Rule
    public final NewProcess newProcess = new NewProcess();

    @Test
    public void connectIsRefusedAndLeadsToTheLicencePage() throws Exception {
        Device device = new Device().launch(MainActivity.class).click(R.id.skip_button);
        MainActivity main = (MainActivity) device.top();
        main.getSupportActionBar().setSelectedNavigationItem(MainTab.QUICK_CONNECTION.ordinal());
        device.settle();
        ((TextView) main.findViewById(R.id.quick_connect_et_host_id)).setText(HOST);
        device.click(R.id.quick_connect_bn_connect);

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(main.getString(R.string.main_license_required), shadowOf(prompt).getMessage().toString());

        File dtl = new File(main.getCacheDir(), "dtl.log");
        // saveDtlLog writes the native trace to the given file, which is then read line by line.
        NativeGuest.saveDtlLog(dtl.getPath());
        List<String> trace = Files.readAllLines(dtl.toPath());
        // The trace outlives a test: only this open and what followed it count.
        int open = trace.size() - 1;
        // The search runs backwards, so open ends at the last open line for this host, or at -1
        // when there is none.
        while (open >= 0 && !trace.get(open).endsWith("control " + HOST + ": open")) {
            open--;
        }
        assertTrue(open >= 0);
        // A connect to this host after that open would mean the session went past the licence
        // check.
        assertFalse(trace.subList(open, trace.size()).stream().anyMatch(l -> l.endsWith("control " + HOST + ": connect")));

        // The button is pressed on the dialog itself, and settle lets the tab change run before
        // the selected index is read.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.settle();
        assertEquals(MainTab.OPTIONS.ordinal(), main.getSupportActionBar().getSelectedNavigationIndex());
        assertNotNull(main.findViewById(R.id.license_number));
    }
}
