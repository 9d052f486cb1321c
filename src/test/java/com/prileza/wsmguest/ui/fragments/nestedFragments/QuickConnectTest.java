/*
 * Drives the Quick Connect tab from the app's first start, with the wizard skipped. Small helpers
 * read the host field and the profile spinner, type an address and connect, read the latest
 * dialog's message, and list the history database rows as address plus profile. The tests cover
 * the History level across a tab switch and its closing by Up or Back. They also cover connects
 * that end quietly, at the licence dialog or at an input error, the stored profile choice, and a
 * history row that refills the form or is saved to the phonebook.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.prileza.utils.DBHandlerQuickConnectHistory;
import com.prileza.utils.XmlConfigPhbook;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.NewProcess;
import com.prileza.wsmguest.R;
import com.prileza.wsmguest.model.MainTab;
import com.prileza.wsmguest.service.CloudStart;
import com.prileza.wsmguest.service.RemoteDesktopService;
import com.prileza.wsmguest.util.AppPreferences;
import com.prileza.wsmguest.util.DeviceInfo;
import com.prileza.wsmguest.wguest.WGuestControl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J02, J11-J15: the Quick Connect tab from the app's start. The licence check ends every connect. */
@RunWith(RobolectricTestRunner.class)
public class QuickConnectTest {
    /**
     * The name of the default spinner profile, as it appears in history rows and phonebook
     * entries.
     */
    private static final String TCP = "TCP/IP (TCP)";
    @Rule
    public final NewProcess newProcess = new NewProcess();
    private Device device;
    private MainActivity main;

    @Before
    public void openQuickConnect() {
        // Skipping the wizard lands on MainActivity, which the tests keep as main.
        device = CloudStart.launch().click(R.id.skip_button);
        main = (MainActivity) device.top();
        showTab(MainTab.QUICK_CONNECTION);
    }

    private void showTab(MainTab tab) {
        // The tab is selected by the enum's ordinal, so MainTab's order must match the navigation
        // items; settle then runs the fragment work that follows.
        main.getSupportActionBar().setSelectedNavigationItem(tab.ordinal());
        device.settle();
    }

    private TextView host() {
        return (TextView) main.findViewById(R.id.quick_connect_et_host_id);
    }

    private Spinner profile() {
        return (Spinner) main.findViewById(R.id.quick_connect_sp_communication_profile);
    }

    private void connect(String address) {
        host().setText(address);
        device.click(R.id.quick_connect_bn_connect);
    }

    private static String message() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    private List<String> history() {
        List<String> rows = new ArrayList<>();
        DBHandlerQuickConnectHistory db = new DBHandlerQuickConnectHistory(main);
        try (Cursor c = db.getHistoryCursor()) {
            // Column 1 holds the address and column 2 the profile, joined by a space, e.g.
            // "nowhere.example.test TCP/IP (TCP)".
            while (c.moveToNext()) {
                rows.add(c.getString(1) + " " + c.getString(2));
            }
        }
        // try-with-resources has already closed the cursor when the handler itself is closed here.
        db.close();
        return rows;
    }

    private boolean upShown() {
        // Up counts as shown only while the DISPLAY_HOME_AS_UP bit is set in the action bar's
        // display options.
        return (main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void historyLevelOutlivesATabSwitchAndUpClosesIt() {
        host().setText("typed.example.test");
        // The history button opens a History level with its own subtitle and the Up arrow.
        device.click(R.id.quick_connect_bn_host_id);
        assertEquals("History", main.getSupportActionBar().getSubtitle());
        assertTrue(upShown());

        showTab(MainTab.OPTIONS);
        showTab(MainTab.QUICK_CONNECTION);
        assertTrue(main.findViewById(R.id.history_list) != null);
        assertEquals("History", main.getSupportActionBar().getSubtitle());

        // Up is delivered as the home menu item. Closing the History level this way keeps the host
        // text that was typed before.
        assertTrue(main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)));
        device.settle();
        assertNull(main.findViewById(R.id.history_list));
        assertNull(main.getSupportActionBar().getSubtitle());
        assertFalse(upShown());
        assertEquals("typed.example.test", host().getText().toString());
    }

    @Test
    public void historyIsOneBackAwayAfterLeavingTheApp() {
        device.click(R.id.quick_connect_bn_host_id);
        // After leaving the app and returning, one Back closes the History level and leaves the
        // fragment back stack empty.
        device.leaveAndReturn().back();
        assertNull(main.findViewById(R.id.history_list));
        assertNull(main.getSupportActionBar().getSubtitle());
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** onOpenResult(false) only reports 103 (first-commit behaviour): nothing shows, nothing stays active. */
    @Test
    public void unlistedAddressEndsQuietly() {
        // An address the environment does not know shows no dialog. It is still added to history
        // with the default profile, and no control stays active for it.
        connect("nowhere.example.test");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("nowhere.example.test " + TCP), history());
        assertTrue(RemoteDesktopService.getActiveControls().isEmpty());
        assertNull(WGuestControl.getByAddressAndProfile("nowhere.example.test", TCP));
    }

    @Test
    public void inviteLinkConnectsToTheInvitedHostUpToTheLicence() {
        // The invite link leads to a connect that stops at the licence check, and nothing is added
        // to history.
        connect("https://invite.example.test/h/4711");
        assertEquals(main.getString(R.string.main_license_required), message());
        // Exactly one dialog is still showing, the licence message.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()).count());
        assertTrue(history().isEmpty());
    }

    @Test
    public void badInputIsRefusedBeforeAnyConnection() {
        // An empty host is refused with a toast before any connection is tried.
        connect("");
        assertEquals(main.getString(R.string.please_enter_host_id), ShadowToast.getTextOfLatestToast());

        connect("https://invite.example.test/h/0000");
        assertEquals(main.getString(R.string.help_invite_error_expired), message());
        // the user has left the tab when the answer comes: only the progress dialog was shown
        host().setText("https://invite.example.test/h/0000");
        main.findViewById(R.id.quick_connect_bn_connect).performClick();
        main.getSupportActionBar().setSelectedNavigationItem(MainTab.OPTIONS.ordinal());
        // executePendingTransactions applies the tab switch before settle lets the invite's answer
        // arrive.
        main.getSupportFragmentManager().executePendingTransactions();
        device.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        showTab(MainTab.QUICK_CONNECTION);

        // Position 1 is the WebConnect profile. An address it cannot reach shows the MyCloud
        // failure message and leaves no control behind.
        profile().setSelection(1);
        connect("cloud-only.example.test");
        assertEquals(main.getString(R.string.connection_mycloud_failed_message, "WebConnect"), message());
        assertNull(WGuestControl.getByAddressAndProfile("cloud-only.example.test", "WebConnect"));
    }

    @Test
    public void profileChoiceIsSavedAndSwapsThePicture() {
        // Choosing a profile stores its position in the preferences and swaps the picture to the
        // cloud drawable for position 1.
        profile().setSelection(1);
        device.settle();
        assertEquals(1, AppPreferences.getQuickConnectProfile(main));
        ImageView picture = (ImageView) main.findViewById(R.id.describing_picture);
        assertEquals(R.drawable.quick_connect_cloud, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void historyRowRefillsTheForm() {
        profile().setSelection(1);
        connect("cloud-pc.example.test");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The form is reset to the default profile and an empty host, so the refill from the
        // history row below can be seen.
        profile().setSelection(0);
        host().setText("");
        device.click(R.id.quick_connect_bn_host_id);

        // Picking the item at position 1 refills both the host and the profile and closes the
        // History level.
        shadowOf((ListView) main.findViewById(R.id.history_list)).performItemClick(1);
        device.settle();
        assertEquals("cloud-pc.example.test", host().getText().toString());
        assertEquals("WebConnect", profile().getSelectedItem().toString());
        assertNull(main.findViewById(R.id.history_list));
    }

    @Test
    public void historyRowIsSavedToThePhonebook() {
        connect("saved-pc.example.test");
        device.click(R.id.quick_connect_bn_host_id);
        ((ListView) main.findViewById(R.id.history_list)).getChildAt(1).findViewById(R.id.history_save).performClick();
        assertEquals("saved-pc.example.test was added to the phonebook.", ShadowToast.getTextOfLatestToast());

        // The phonebook folder then holds exactly one file. A loadFile result of 0 means it
        // loaded, and both its address and its description are the saved host.
        File[] entries = new File(DeviceInfo.getPhonebookFolder()).listFiles();
        assertEquals(1, entries.length);
        XmlConfigPhbook entry = new XmlConfigPhbook();
        assertEquals(0, entry.loadFile(entries[0].getPath()));
        assertEquals("saved-pc.example.test", entry.getAddress());
        assertEquals("saved-pc.example.test", entry.getDescription());
        assertEquals(TCP, entry.getProfile());
        // destroy releases the entry that was loaded for the check.
        entry.destroy();
    }
}
