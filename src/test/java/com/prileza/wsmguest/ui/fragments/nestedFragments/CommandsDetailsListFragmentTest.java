/*
 * Tests the Connections list and a host's commands pane. Engine opens connections before
 * HostsScreen starts the app, and RemoteDesktopService keeps them in a static list of active
 * controls that the screens read. The rows of the pane depend on which kind of session is live for
 * the host and on whether the host has a phonebook entry. An after-method disconnects every
 * control a test leaves, so the next test starts with an empty list.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.prileza.utils.XmlConfigGuest;
import com.prileza.utils.XmlConfigPhbook;
import com.prileza.wsmguest.NewProcess;
import com.prileza.wsmguest.R;
import com.prileza.wsmguest.model.MainTab;
import com.prileza.wsmguest.service.CloudStart;
import com.prileza.wsmguest.service.MyCloudService;
import com.prileza.wsmguest.service.RemoteDesktopService;
import com.prileza.wsmguest.ui.ChatActivity;
import com.prileza.wsmguest.ui.dialogs.DisconnectDialog;
import com.prileza.wsmguest.ui.fragments.HostsScreen;
import com.prileza.wsmguest.wguest.Engine;
import com.prileza.wsmguest.wguest.WGuestControl;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.prileza.wsmguest.ui.fragments.HostsScreen.entry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J23-J27: the Connections list and the commands pane of a host. Live connections begin behind
 * the licence check (Engine); the app is started after them and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandsDetailsListFragmentTest {
    private static final String OFFICE = "office-pc.example.test";
    private static final String LAB = "lab-server.example.test";

    @Rule
    public final NewProcess newProcess = new NewProcess();
    @Rule
    public final CloudStart cloud = new CloudStart();

    /** Connections are static state: end those a test leaves, as a new process would not have them. */
    @After
    public void disconnectAll() {
        // Every active control is disconnected, then the main looper is idled so any tasks queued
        // on it run before the test ends.
        for (Object control : RemoteDesktopService.getActiveControls()) {
            ((WGuestControl) control).disconnect();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectionsListsTheControlsWithASession() {
        // Two connections log in and one stops at the password step; only the two logged-in hosts
        // are rows, in the order they connected.
        Engine engine = new Engine().connectTo(OFFICE, Engine.REMOTE_DESKTOP).login("office-pass");
        engine.connectTo(LAB, Engine.CHAT).login("lab-pass");
        engine.connectTo("tablet.example.test", Engine.REMOTE_DESKTOP); // still asking for the password

        assertEquals(List.of(OFFICE, LAB), new HostsScreen(MainTab.CONNECTIONS).names());
    }

    @Test
    @Config(qualifiers = "large")
    public void selectedEntryShowsItsCommandsBesideTheList() {
        new Engine().connectTo(OFFICE, Engine.REMOTE_DESKTOP).login("office-pass");
        entry("1", "Office", OFFICE);
        HostsScreen screen = new HostsScreen(MainTab.PHONEBOOK).tapHost("Office");

        assertEquals(List.of("Office"), screen.names());
        // A live remote-desktop session marks Remote control active; an entry whose host is
        // connected lists both Disconnect and Connection properties.
        assertEquals(List.of("Remote control (active)", "Chat", "Disconnect", "Connection properties"), screen.commands());
        // The action bar subtitle is the selected entry's description.
        assertEquals("Office", screen.main.getSupportActionBar().getSubtitle());
    }

    @Test
    public void remoteControlFromAnEntryEndsAtTheLicenceCheck() {
        entry("1", "Lab", LAB);
        HostsScreen screen = new HostsScreen(MainTab.PHONEBOOK).tapHost("Lab");
        // With no licence, Remote control ends at the licence prompt and adds no active control.
        screen.tapCommand("Remote control").device.settle();

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.main.getString(R.string.main_license_required), shadowOf(prompt).getMessage().toString());
        assertEquals(List.of(), RemoteDesktopService.getActiveControls());
    }

    /** A WebConnect entry while signed out: the saved account signs in first, then it starts once. */
    @Test
    public void cloudEntryStartsOnceAfterTheSavedAccountSignsIn() {
        // The entry file is written, loaded again and given the WebConnect profile, then saved
        // before the app reads the phonebook.
        XmlConfigGuest.saveMyCloudWebAccount(CloudStart.ANNA, CloudStart.ANNA_PASSWORD, "");
        XmlConfigPhbook entry = new XmlConfigPhbook();
        entry.load(entry("1", "Cloud", OFFICE));
        entry.setProfile("WebConnect");
        entry.save();
        entry.destroy();
        HostsScreen screen = new HostsScreen(MainTab.PHONEBOOK).tapHost("Cloud");
        screen.tapCommand("Remote control");
        // Right after the tap the service is not yet available; after settling the saved account
        // has signed in and exactly one licence prompt has been shown, so the start ran once.
        assertFalse(MyCloudService.isAvailable());

        screen.device.settle();
        assertTrue(MyCloudService.isAvailable());
        assertEquals(1, licencePrompts(screen));
    }

    /**
     * Counts the alert dialogs shown so far whose message is the licence text, so a second start
     * would raise the count to 2.
     */
    private static long licencePrompts(HostsScreen screen) {
        String text = screen.main.getString(R.string.main_license_required);
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && text.equals(shadowOf((AlertDialog) d).getMessage().toString())).count();
    }

    @Test
    public void chatOnALiveConnectionOpensTheChatAgain() {
        Engine engine = new Engine().connectTo(OFFICE, Engine.CHAT).login("office-pass");
        HostsScreen screen = new HostsScreen(MainTab.CONNECTIONS).tapHost(OFFICE);
        screen.tapCommand("Chat");
        engine.settle();

        Intent chat = shadowOf(screen.main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat activity gets the live control's key under the extra "ConnectionControl"; 0 is
        // only the default used when the extra is absent.
        assertEquals(engine.control.getKey(), chat.getIntExtra("ConnectionControl", 0));
    }

    @Test
    public void disconnectEndsTheConnection() {
        Engine engine = new Engine().connectTo(OFFICE, Engine.REMOTE_DESKTOP).login("office-pass");
        HostsScreen screen = new HostsScreen(MainTab.CONNECTIONS).tapHost(OFFICE);
        screen.tapCommand("Disconnect").device.settle();

        // Only codes from the first 108 onward are compared, so earlier engine traffic is ignored;
        // the disconnect must end with 108, 106, 104, 103 in that order.
        List<Integer> codes = engine.codes();
        assertEquals(List.of(108, 106, 104, 103), codes.subList(codes.indexOf(108), codes.size()));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof DisconnectDialog);
        // Back closes the disconnect dialog; the list is then empty and shows the no-connections
        // text.
        screen.device.back();
        assertEquals(List.of(), screen.names());
        assertTrue(screen.device.texts().contains(screen.main.getString(R.string.no_connections)));
    }

    @Test
    public void rowsFollowTheSessionMaskAndTheEntryFile() {
        // The lab connection is chat and the office one remote desktop, so each pane marks the
        // matching command active; hosts from Connections have no Connection properties row, while
        // a phonebook entry with no live session has that row but no Disconnect.
        Engine engine = new Engine().connectTo(LAB, Engine.CHAT).login("lab-pass");
        engine.connectTo(OFFICE, Engine.REMOTE_DESKTOP).login("office-pass");
        entry("1", "Tablet", "tablet.example.test");
        HostsScreen screen = new HostsScreen(MainTab.CONNECTIONS).tapHost(LAB);
        assertEquals(List.of("Remote control", "Chat (active)", "Disconnect"), screen.commands());
        // Back returns from the first host's commands before the second host is tapped.
        screen.device.back();
        screen.tapHost(OFFICE);
        assertEquals(List.of("Remote control (active)", "Chat", "Disconnect"), screen.commands());

        screen.main.getSupportActionBar().setSelectedNavigationItem(MainTab.PHONEBOOK.ordinal());
        screen.device.settle();
        screen.tapHost("Tablet");
        assertEquals(List.of("Remote control", "Chat", "Connection properties"), screen.commands());
    }
}
