/*
 * Checks the dialogs MainActivity raises while an Engine connects to a named host. Each test reads
 * the latest dialog from ShadowDialog, fills its fields and presses a button. It then checks the
 * next dialog, the top activity or the codes the engine recorded. device and main are set either
 * by launch or by the Options screen. press settles the device after each click, so the dialog
 * handlers have run before the next assertion.
 */
package com.prileza.wsmguest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prileza.utils.XmlConfigPhbook;
import com.prileza.wsmguest.model.MainTab;
import com.prileza.wsmguest.model.SettingsSection;
import com.prileza.wsmguest.service.CloudStart;
import com.prileza.wsmguest.service.RemoteDesktopService;
import com.prileza.wsmguest.ui.ChatActivity;
import com.prileza.wsmguest.ui.RemoteDesktopActivity;
import com.prileza.wsmguest.ui.SetupWizardActivity;
import com.prileza.wsmguest.ui.dialogs.DisconnectDialog;
import com.prileza.wsmguest.ui.fragments.nestedFragments.OptionsScreen;
import com.prileza.wsmguest.util.DeviceInfo;
import com.prileza.wsmguest.wguest.Engine;
import com.prileza.wsmguest.wguest.WGuestControl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J03, J47-J53: the prompts and dialogs MainActivity shows for a connection. Connecting from the
 * UI ends at the licence check, so the session dialogs start behind it, from the engine's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionDialogsTest {
    /**
     * With this host the tests meet the plain password dialog, and office-pass opens the session.
     */
    private static final String HOST = "office-pc.example.test";
    @Rule
    public final NewProcess newProcess = new NewProcess();
    /**
     * Set by launch or taken from OptionsScreen; press needs it to settle.
     */
    private Device device;
    private MainActivity main;

    /** Opens the main screen past the wizard, with no cloud account signed in. */
    private MainActivity launch() {
        // Presses skip on the wizard; the activity on top afterwards is cast to MainActivity and
        // kept as main.
        device = CloudStart.launch().click(R.id.skip_button);
        return main = (MainActivity) device.top();
    }

    /**
     * The latest dialog shown: after a press this can be the same object again (see the kiosk
     * test) or a new one.
     */
    private static AlertDialog shown() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void type(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        device.settle();
    }

    /**
     * Creates the phonebook folder if needed and writes the entry as <address>.xml, with the
     * address as its description.
     */
    private static void phonebookEntry(String address, String profile) {
        String folder = DeviceInfo.getPhonebookFolder();
        DeviceInfo.ensureDirectory(folder);
        XmlConfigPhbook entry = new XmlConfigPhbook();
        entry.loadDefault();
        entry.setDescription(address);
        entry.setAddress(address);
        entry.setProfile(profile);
        entry.storeFile(folder + "/" + address + ".xml", 2, true);
        entry.destroy();
    }

    @Test
    public void cloudEntryWithoutAccountOffersTheWizard() {
        phonebookEntry("cloud-pc.example.test", "WebConnect");
        launch().getSupportActionBar().setSelectedNavigationItem(MainTab.PHONEBOOK.ordinal());
        device.settle();
        // The second row of the phonebook list, then the second row of its command list, lead to
        // the cloud prompt checked below.
        shadowOf((ListView) main.findViewById(android.R.id.list)).performItemClick(1);
        device.settle();
        shadowOf((ListView) main.findViewById(R.id.command_details_list)).performItemClick(1);
        assertEquals(main.getString(R.string.connection_mycloud_failed_message, "WebConnect"), message(shown()));

        // Accepting opens the setup wizard and finishes the main screen.
        press(shown(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(device.top() instanceof SetupWizardActivity);
        assertTrue(main.isFinishing());
    }

    @Test
    public void progressShowsTheHostsTextAndCancelDisconnects() {
        launch();
        Engine engine = new Engine().connectTo(HOST, Engine.REMOTE_DESKTOP);
        // Posts what 101 to RemoteDesktopService's handler, with the engine's control as its obj;
        // once the engine settles, the latest dialog is the progress one.
        RemoteDesktopService.getMessageHandler().obtainMessage(101, engine.control).sendToTarget();
        engine.settle();
        AlertDialog progress = shown();
        assertEquals(main.getString(R.string.conprogress_dialog_title), message(progress));

        // An info message replaces the progress text with its own text.
        engine.control.onInfoMessage(2000, "Negotiating encryption");
        engine.settle();
        assertEquals("Negotiating encryption", message(progress));

        // Cancel closes the dialog, and the engine records 108 among its codes.
        press(progress, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(progress.isShowing());
        assertTrue(engine.codes().contains(108));
    }

    @Test
    public void wrongPasswordIsAskedAgainAndTheRightOneOpensTheSession() {
        launch();
        Engine engine = new Engine().connectTo(HOST, Engine.REMOTE_DESKTOP);
        AlertDialog login = shown();
        assertEquals(main.getString(R.string.login_pwdauth_title), title(login));

        type(login, R.id.login_password, "guess");
        press(login, DialogInterface.BUTTON_POSITIVE);
        // A wrong password reopens a showing login dialog whose message view reads
        // invalid_password.
        assertTrue(shown().isShowing());
        assertEquals(main.getString(R.string.invalid_password), text(shown(), R.id.message));

        type(shown(), R.id.login_password, "office-pass");
        press(shown(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(shown().isShowing());
        assertTrue(device.top() instanceof RemoteDesktopActivity);
        // The remote desktop screen receives the control's key in its int extra ConnectionControl.
        assertEquals(engine.control.getKey(), device.top().getIntent().getIntExtra("ConnectionControl", 0));
    }

    @Test
    public void windowsHostAsksWithItsDialogAndAgainOnAWrongPassword() {
        launch();
        new Engine().connectTo("win-server.example.test", Engine.REMOTE_DESKTOP);
        AlertDialog login = shown();
        assertEquals(main.getString(R.string.login_sysauth_title), title(login));
        type(login, R.id.login_windows_dom, "CORP");
        type(login, R.id.login_windows_usr, "anna");
        type(login, R.id.login_windows_pwd, "guess");
        press(login, DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.invalid_password), text(shown(), R.id.message));
        // The user name typed before is filled in again on the repeat dialog.
        assertEquals("anna", text(shown(), R.id.login_windows_usr));

        type(shown(), R.id.login_windows_pwd, "win-pass");
        press(shown(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(device.top() instanceof RemoteDesktopActivity);
    }

    /** Options > Log-on credentials go out without asking; the host's refusal asks with them filled in. */
    @Test
    public void ldapHostGetsTheStoredCredentialsAndAsksWhenTheyFail() {
        // Stores user and domain in the Options log-on section, then uses that screen's device and
        // main instead of launch.
        OptionsScreen options = new OptionsScreen().open(SettingsSection.LOG_ON);
        options.<EditText>view(R.id.user_name).setText("anna");
        options.<EditText>view(R.id.domain).setText("ldap.example.test");
        device = options.device;
        main = options.main;
        new Engine().connectTo("ldap-pc.example.test", Engine.REMOTE_DESKTOP);
        AlertDialog login = shown();
        assertEquals(main.getString(R.string.login_ldapauth_title), title(login));
        // No prompt came before the host refused; the dialog then shows the LDAP error with the
        // stored server and user filled in.
        assertEquals(main.getString(R.string.ldap_authentication_error), text(login, R.id.message));
        assertEquals("ldap.example.test", text(login, R.id.login_ldap_srv));
        assertEquals("anna", text(login, R.id.login_ldap_usr));

        type(login, R.id.login_ldap_pwd, "ldap-pass");
        press(login, DialogInterface.BUTTON_POSITIVE);
        assertTrue(device.top() instanceof RemoteDesktopActivity);
    }

    /** The kiosk's password has expired; the host takes a new one that differs from it. */
    @Test
    public void expiredPrileZaPasswordIsChangedInTheSameDialog() {
        launch();
        new Engine().connectTo("kiosk.example.test", Engine.REMOTE_DESKTOP);
        AlertDialog login = shown();
        assertEquals("PrileZa log-in", title(login));
        type(login, R.id.login_prileza_usr, "anna");
        type(login, R.id.login_prileza_pwd, "old-pass");
        press(login, DialogInterface.BUTTON_POSITIVE);
        // The same dialog stays open in change mode: the old password field is hidden and the
        // positive button is relabelled.
        assertSame(login, shown());
        assertEquals(main.getString(R.string.must_change_password), text(login, R.id.message));
        assertEquals(View.GONE, login.findViewById(R.id.login_prileza_pwd).getVisibility());
        assertEquals(main.getString(R.string.login_btn_change_password), login.getButton(DialogInterface.BUTTON_POSITIVE).getText());

        press(login, DialogInterface.BUTTON_POSITIVE);
        // An empty new password is refused before anything else is checked.
        assertEquals(main.getString(R.string.password_empty), text(login, R.id.message));
        type(login, R.id.login_prileza_pwd_change, "new-pass");
        type(login, R.id.login_prileza_pwd_confirm, "new-pas");
        press(login, DialogInterface.BUTTON_POSITIVE);
        // new-pass against new-pas differs, so the dialog reports passwords_doesnt_match.
        assertEquals(main.getString(R.string.passwords_doesnt_match), text(login, R.id.message));

        type(login, R.id.login_prileza_pwd_change, "old-pass");
        type(login, R.id.login_prileza_pwd_confirm, "old-pass");
        press(login, DialogInterface.BUTTON_POSITIVE);
        // Reusing the old password is refused as non-conforming, and the dialog returns to plain
        // login with the password field visible.
        assertEquals(main.getString(R.string.nss_non_conforming_password), text(login, R.id.message));
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_prileza_pwd).getVisibility());

        // A normal login sends what was typed: the old password, so the host asks for a change again.
        type(login, R.id.login_prileza_pwd, "old-pass");
        press(login, DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.must_change_password), text(login, R.id.message));
        type(login, R.id.login_prileza_pwd_change, "new-pass");
        type(login, R.id.login_prileza_pwd_confirm, "new-pass");
        // Matching new passwords that differ from the old one are accepted, and the session opens.
        press(login, DialogInterface.BUTTON_POSITIVE);
        assertTrue(device.top() instanceof RemoteDesktopActivity);
    }

    @Test
    public void refusedSessionIsReportedWithTheAddress() {
        launch();
        Engine engine = new Engine().connectTo("handheld.example.test", Engine.CHAT);
        type(shown(), R.id.login_password, "ce-pass");
        press(shown(), DialogInterface.BUTTON_POSITIVE);
        // Expected text: the address, a newline, then the dw_guest_res_id_4103 string.
        String error = "handheld.example.test\n" + main.getString(R.string.dw_guest_res_id_4103);
        // Any showing AlertDialog with that message passes, not only the latest one.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d instanceof AlertDialog && error.equals(message((AlertDialog) d))));
    }

    /** The chat screen hands the reason back to the main screen, which says it once. */
    @Test
    public void hostEndingAChatSaysWhyOnce() {
        launch();
        Engine engine = new Engine().connectTo(HOST, Engine.CHAT);
        type(shown(), R.id.login_password, "office-pass");
        press(shown(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(device.top() instanceof ChatActivity);

        // The host disconnects with the reason Maintenance; after settling, the chat screen has
        // gone and main is on top again.
        engine.control.onDisconnected(2, 0, 0, "Maintenance");
        device.settle();
        assertSame(main, device.top());
        List<Dialog> notices = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof DisconnectDialog && d.isShowing()).collect(Collectors.toList());
        // Exactly one showing DisconnectDialog, so the reason is not reported twice.
        assertEquals(1, notices.size());
        assertEquals("The host ended the connection. Maintenance", message((AlertDialog) notices.get(0)));
    }

    @Test
    public void cancellingTheLoginTearsTheConnectionDown() {
        launch();
        Engine engine = new Engine().connectTo(HOST, Engine.REMOTE_DESKTOP);
        // Read before cancelling, because after teardown the control can no longer be found by
        // this key.
        int key = engine.control.getKey();
        press(shown(), DialogInterface.BUTTON_NEGATIVE);
        List<Integer> codes = engine.codes();
        // Only the order of the last four codes is checked, not what each one means.
        assertEquals(List.of(108, 106, 104, 103), codes.subList(codes.size() - 4, codes.size()));
        assertNull(WGuestControl.getControlByKey(key));

        // After device.waitFor(3000), 103 is still the last code and the main screen remains on
        // top.
        device.waitFor(3000);
        assertEquals(103, (int) engine.codes().get(engine.codes().size() - 1));
        assertSame(main, device.top());
    }
}
