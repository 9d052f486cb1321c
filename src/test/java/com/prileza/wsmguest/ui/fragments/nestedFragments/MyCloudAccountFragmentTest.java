/*
 * Signs anna in through the setup wizard and, before each test, opens the MyCloud account page
 * from the Options list. The tests check three things: that editing a field stores it and ends the
 * session, that Verify reports on the stored account in a dialog while keeping the session, and
 * that the two start-up boxes make the next launch show the wizard and sign in. The settings live
 * in AppPreferences, and a second launch in the same test reads them back.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.R;
import com.prileza.wsmguest.model.MainTab;
import com.prileza.wsmguest.model.OptionsItem;
import com.prileza.wsmguest.service.CloudStart;
import com.prileza.wsmguest.service.MyCloudService;
import com.prileza.wsmguest.ui.SetupWizardActivity;
import com.prileza.wsmguest.util.AppPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import device.Device;

import static com.prileza.wsmguest.service.CloudStart.ANNA;
import static com.prileza.wsmguest.service.CloudStart.ANNA_PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J36-J38: Options -> MyCloud account, signed in as anna from the wizard. */
@RunWith(RobolectricTestRunner.class)
public class MyCloudAccountFragmentTest {
    /**
     * The CloudStart rule sets up the cloud that launch and signIn talk to, and each test starts
     * from it.
     */
    @Rule
    public final CloudStart cloud = new CloudStart();
    /**
     * The password field never shows the stored password. It shows this sixteen-tab mask while the
     * real password stays in the preferences.
     */
    private static final String STORED = "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t";
    private Device device;
    private MainActivity main;

    @Before
    public void openTheAccountPage() {
        device = CloudStart.signIn(CloudStart.launch(), ANNA, ANNA_PASSWORD);
        main = (MainActivity) device.top();
        main.getSupportActionBar().setSelectedNavigationItem(MainTab.OPTIONS.ordinal());
        device.settle();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        // Header rows are not OptionsItem instances and are skipped; the row whose title is the
        // MyCloud account header gets the click.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof OptionsItem
                    && ((OptionsItem) adapter.getItem(i)).getTitleId() == R.string.mycloud_acc_header) {
                list.performItemClick(null, i, i);
            }
        }
        // settle runs the pending fragment work, so the account page's views exist before the
        // tests look them up.
        device.settle();
    }

    @Test
    public void editingTheAccountStoresItAndLogsOut() {
        assertEquals(ANNA, field(R.id.user_name));
        assertEquals(STORED, field(R.id.password));
        assertEquals("", field(R.id.url));

        // Typing a new user name stores it and ends the session; the password and the url keep
        // their earlier values.
        CloudStart.type(device, R.id.user_name, "ben@example.test");
        assertFalse(MyCloudService.isAvailable());
        assertEquals("ben@example.test", AppPreferences.getMyCloudUser(main));
        assertEquals(ANNA_PASSWORD, AppPreferences.getMyCloudPassword(main));
        assertEquals("", AppPreferences.getMyCloudUrl(main));
    }

    @Test
    public void verifyChecksTheStoredAccountWithoutLoggingOut() {
        // Verify checks the stored account. The success message is formatted with the profile name
        // string, and the session stays available.
        device.click(R.id.verify);
        assertVerifyResult(main.getString(R.string.main_verify_ok, main.getString(R.string.webconnect_profile_name)));
        assertTrue(MyCloudService.isAvailable());

        // After a wrong password has been typed, Verify reports an authentication error formatted
        // with the same profile name.
        CloudStart.type(device, R.id.password, "wrong");
        device.click(R.id.verify);
        assertVerifyResult(main.getString(R.string.msg_myCloud_error_authentication,
                main.getString(R.string.webconnect_profile_name)));
    }

    @Test
    public void startUpBoxesSignInAndShowTheWizardAtTheNextStart() {
        // The assertions below show that one click on each box leaves it on.
        main.findViewById(R.id.log_in_at_startup).performClick();
        main.findViewById(R.id.configure_at_startup).performClick();
        assertTrue(AppPreferences.isLoginAtStartup(main));
        assertTrue(AppPreferences.isConfigureByDefault(main));

        // A second launch in the same process reads these flags. The wizard comes first, and
        // skipping it still signs in and lists the account's host.
        Device next = CloudStart.launch();
        assertTrue(next.top() instanceof SetupWizardActivity);
        next.click(R.id.skip_button);
        assertTrue(MyCloudService.isAvailable());
        assertTrue(next.texts().contains("office-pc.example.test"));
    }

    private String field(int id) {
        return ((EditText) main.findViewById(id)).getText().toString();
    }

    /**
     * The title is the header string formatted with the brand name and is the same for both
     * results; only the message tells success from failure.
     */
    private void assertVerifyResult(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.mycloud_acc_header, main.getString(R.string.brand_mycloud_name)),
                shadowOf(dialog).getTitle());
        assertEquals(message, shadowOf(dialog).getMessage());
    }
}
