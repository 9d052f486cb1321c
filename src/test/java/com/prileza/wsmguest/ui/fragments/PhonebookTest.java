/*
 * Tests the Phonebook tab: which entry files become rows and how they sort, how a new entry is
 * stored on back and dropped on cancel or discard, what an open new entry blocks, how edited
 * properties are written back, and how a confirmed delete removes the file. Entry files are
 * written before the screen opens, through HostsScreen.entry. Results are checked on two sides,
 * the list rows on screen and the files in the phonebook folder, which are reloaded with
 * XmlConfigPhbook. Each test runs under the NewProcess rule.
 */
package com.prileza.wsmguest.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.prileza.utils.XmlConfigPhbook;
import com.prileza.wsmguest.NewProcess;
import com.prileza.wsmguest.R;
import com.prileza.wsmguest.model.MainTab;
import com.prileza.wsmguest.model.OptionsItem;
import com.prileza.wsmguest.model.SettingsSection;
import com.prileza.wsmguest.util.DeviceInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import static com.prileza.wsmguest.ui.fragments.HostsScreen.entry;
import static com.prileza.wsmguest.ui.fragments.HostsScreen.files;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J16-J21: the Phonebook tab's entries, each an XML file in the phonebook folder. */
@RunWith(RobolectricTestRunner.class)
public class PhonebookTest {
    /**
     * Used as the address of the test entries; a new entry with no description is listed under
     * this text.
     */
    private static final String OFFICE = "office-pc.example.test";

    @Rule
    public final NewProcess newProcess = new NewProcess();

    @Test
    public void listShowsTheEntriesThatLoadSortedByNameIgnoringCase() throws IOException {
        entry("1", "Office", OFFICE);
        entry("2", "lab", "lab-server.example.test");
        entry("3", "archive", "handheld.example.test");
        // A file holding text that is not an entry and an empty subfolder are put in the folder;
        // neither shows up among the names, so only files that load become rows.
        try (FileWriter junk = new FileWriter(DeviceInfo.getPhonebookFolder() + "/junk.xml")) {
            junk.write("not an entry");
        }
        new File(DeviceInfo.getPhonebookFolder(), "old").mkdir();

        HostsScreen screen = new HostsScreen(MainTab.PHONEBOOK);
        // The order ignores case: "Office", with its capital O, sorts after "archive" and "lab".
        assertEquals(List.of("archive", "lab", "Office"), screen.names());
        // The same three names must also appear as consecutive visible texts, not only in the
        // adapter.
        assertTrue(Collections.indexOfSubList(screen.device.texts(), List.of("archive", "lab", "Office")) >= 0);
    }

    @Test
    public void newEntryIsStoredOnBackNamedByItsAddress() {
        HostsScreen screen = add();
        screen.<EditText>view(R.id.address).setText(OFFICE);
        // Back stores the new entry; with no description typed, the stored description and the row
        // name are the address.
        screen.device.back();

        assertEquals(List.of(OFFICE), screen.names());
        // The folder was empty before, so the one file in it is the new entry.
        XmlConfigPhbook stored = stored(files().get(0));
        assertEquals(OFFICE, stored.getAddress());
        assertEquals(OFFICE, stored.getDescription());
    }

    @Test
    public void cancelLeavesTheNewEntryUnstored() {
        HostsScreen screen = add();
        screen.<EditText>view(R.id.address).setText(OFFICE);
        // Cancel closes the editor without storing: the address field is gone, and there is no row
        // and no file.
        shadowOf(screen.main).clickMenuItem(R.id.cancel_edit);
        screen.device.settle();

        assertNull(screen.view(R.id.address));
        assertEquals(List.of(), screen.names());
        assertEquals(List.of(), files());
    }

    @Test
    public void backFromANewEntryWithoutAddressAsksToDiscardIt() {
        HostsScreen screen = add();
        // Back with an empty address asks whether to discard; the positive button keeps editing,
        // the negative one discards and writes no file.
        screen.device.back();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.main.getString(R.string.main_discard_message), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // continue editing
        screen.device.settle();
        assertNotNull(screen.view(R.id.address));

        screen.device.back();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        screen.device.settle();
        assertNull(screen.view(R.id.address));
        assertEquals(List.of(), files());
    }

    @Test
    @Config(qualifiers = "large")
    public void whileANewEntryIsOpenDeleteIsRefusedAndARowClickAsksToDiscard() {
        entry("1", "Office", OFFICE);
        HostsScreen screen = add();

        // A long press on another entry while the new one is open gives a toast and no delete
        // question.
        screen.pressHost("Office");
        assertEquals(screen.main.getString(R.string.phonebook_finish_edit_before_delete), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The row click is held behind the discard question: no commands pane appears until the
        // negative button discards the new entry.
        screen.tapHost("Office");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertNull(screen.view(R.id.command_details_list));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        screen.device.settle();
        // the held click runs: the entry's commands, beside the list; no file for the new entry
        assertNull(screen.view(R.id.address));
        assertEquals("Remote control", screen.commands().get(0));
        assertEquals(List.of("Office"), screen.names());
        assertEquals(List.of("1.xml"), files());
    }

    @Test
    public void editedDescriptionRenamesTheEntry() {
        String path = entry("1", "Office", OFFICE);
        HostsScreen screen = new HostsScreen(MainTab.PHONEBOOK).tapHost("Office");
        // tapCommand does not settle, so settle is chained before the properties editor is used.
        screen.tapCommand("Connection properties").device.settle();
        screen.<EditText>view(R.id.description).setText("Front desk");
        // Back is followed by a 300 ms wait before the row name and the file are checked; the new
        // description reaches both, and the address stays as stored.
        screen.device.back().waitFor(300);

        assertEquals(List.of("Front desk"), screen.names());
        assertEquals("Front desk", stored(new File(path).getName()).getDescription());
        assertEquals(OFFICE, stored(new File(path).getName()).getAddress());
    }

    @Test
    public void chosenProfileIsStoredInTheEntry() {
        String path = entry("1", "Office", OFFICE);
        HostsScreen screen = new HostsScreen(MainTab.PHONEBOOK).tapHost("Office");
        screen.tapCommand("Connection properties").device.settle();
        ListView sections = screen.view(android.R.id.list);
        // Clicks the row whose section is the communication profile, which opens the profile
        // choice where the MyCloud layout is then clicked.
        for (int i = 0; i < sections.getAdapter().getCount(); i++) {
            Object row = sections.getAdapter().getItem(i);
            if (row instanceof OptionsItem && ((OptionsItem) row).getSection() == SettingsSection.COMMUNICATION_PROFILE) {
                shadowOf(sections).performItemClick(i);
            }
        }
        screen.device.settle().click(R.id.communication_profile_layout_myCloud);

        String webConnect = screen.main.getString(R.string.webconnect_profile_name);
        // The file stores the WebConnect profile name, while the properties screen shows the
        // MyCloud option label.
        assertEquals(webConnect, stored(new File(path).getName()).getProfile());
        // back on the entry's properties, which show the new profile
        assertTrue(screen.device.texts().contains(screen.main.getString(R.string.options_communication_profile_mycloud)));
        assertNotNull(screen.view(R.id.address));
    }

    @Test
    public void confirmedDeleteRemovesTheEntryFile() {
        entry("1", "Office", OFFICE);
        entry("2", "lab", "lab-server.example.test");
        HostsScreen screen = new HostsScreen(MainTab.PHONEBOOK).pressHost("Office");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The delete question names the entry by its description, not by its file name.
        assertEquals(screen.main.getString(R.string.main_phonebook_delete_message, "Office"),
                shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.device.settle();

        assertEquals(screen.main.getString(R.string.phonebook_entry_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("lab"), screen.names());
        // Only the lab entry's file, 2.xml, is left in the folder.
        assertEquals(List.of("2.xml"), files());
    }

    /** The Phonebook tab with a new entry opened from its menu. */
    private static HostsScreen add() {
        // Opens the tab and clicks the add menu item; settling lets the new entry's editor appear
        // before the test uses its fields.
        HostsScreen screen = new HostsScreen(MainTab.PHONEBOOK);
        shadowOf(screen.main).clickMenuItem(R.id.menu_phonebook_add);
        screen.device.settle();
        return screen;
    }

    /**
     * Loads an entry by file name from the phonebook folder; loadFile must return 0 before the
     * loaded values are used.
     */
    private static XmlConfigPhbook stored(String file) {
        XmlConfigPhbook stored = new XmlConfigPhbook();
        assertEquals(0, stored.loadFile(DeviceInfo.getPhonebookFolder() + "/" + file));
        return stored;
    }
}
