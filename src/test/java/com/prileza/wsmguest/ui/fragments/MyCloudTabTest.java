/*
 * Tests the MyCloud tab once an account has signed in: the hosts the service returns become list
 * rows, the list refreshes on a timer and from the menu, log out clears only the password, and
 * failed reloads toast and stop the timer. Each test starts the app through CloudStart's static
 * launch and signIn helpers. A reload is detected through MyCloudService's static host array,
 * because each stored reply replaces that array with a new one.
 */
package com.prileza.wsmguest.ui.fragments;

import android.content.Context;
import android.os.Message;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prileza.utils.XmlConfigGuest;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.R;
import com.prileza.wsmguest.model.HostItem;
import com.prileza.wsmguest.service.CloudStart;
import com.prileza.wsmguest.service.MyCloudService;
import com.prileza.wsmguest.ui.fragments.nestedFragments.MyCloudFragment;
import com.prileza.wsmguest.util.AppPreferences;
import com.prileza.wsmguest.wguest.InviteEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import device.Device;

import static com.prileza.wsmguest.service.CloudStart.ANNA;
import static com.prileza.wsmguest.service.CloudStart.ANNA_PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J08-J10: the MyCloud tab after signing in: its host list, refresh, log out. */
@RunWith(RobolectricTestRunner.class)
public class MyCloudTabTest {
    /**
     * CloudStart serves both as a JUnit rule around each test and as the source of the static
     * launch and sign-in helpers.
     */
    @Rule
    public final CloudStart cloud = new CloudStart();
    private Device device;
    private MainActivity main;

    /**
     * Signs in with the ANNA account and keeps the top activity as main; a test that must start
     * signed out sets device and main itself.
     */
    private void signIn() {
        device = CloudStart.signIn(CloudStart.launch(), ANNA, ANNA_PASSWORD);
        main = (MainActivity) device.top();
    }

    @Test
    public void listShowsTheAccountsHostsAndRefreshesItself() {
        signIn();
        List<HostItem> hosts = hosts();
        assertEquals(2, hosts.size());
        assertEquals("office-pc.example.test", hosts.get(0).getName());
        assertEquals(R.drawable.device_pc, hosts.get(0).getIconId());
        assertEquals("tablet.example.test", hosts.get(1).getName());
        assertEquals(R.drawable.device_tablet, hosts.get(1).getIconId());
        assertTrue(logoutItemVisible());
        // device.texts() lists the visible texts in order, so the text right after a host's name
        // is its second line, the description.
        List<String> texts = device.texts();
        assertFalse(texts.contains(main.getString(R.string.empty_list_msg)));
        assertEquals("Office PC", texts.get(texts.indexOf("office-pc.example.test") + 1));
        assertEquals("Field Tablet", texts.get(texts.indexOf("tablet.example.test") + 1));

        // The old array is kept for comparison: after 3.5 s the service holds a different array,
        // so the timed refresh has run within that wait.
        InviteEntry[] before = MyCloudService.getHostsList();
        device.waitFor(3500);
        assertNotSame(before, MyCloudService.getHostsList());
        assertEquals(2, hosts().size());
    }

    @Test
    public void refreshReloadsTheList() {
        signIn();
        InviteEntry[] before = MyCloudService.getHostsList();
        shadowOf(main).clickMenuItem(R.id.menu_mycloud_refresh);
        device.settle();
        assertNotSame(before, MyCloudService.getHostsList());
        assertEquals(2, hosts().size());

        // the system destroys the service while a refresh is on its way: the reply is dropped
        shadowOf(main).clickMenuItem(R.id.menu_mycloud_refresh);
        // onDestroy runs before settle, so the refresh's answer is handled only after the service
        // is gone; afterwards the host list is null rather than a new array.
        device.service(MyCloudService.class).onDestroy();
        device.settle();
        assertNull(MyCloudService.getHostsList());
    }

    @Test
    public void refreshWhileSignedOutSignsInWithTheSavedAccount() {
        Context context = RuntimeEnvironment.getApplication();
        // The account is saved but not signed in, and configure-by-default is switched off before
        // launch, so the tab opens showing the logged-off message and no logout item.
        XmlConfigGuest.saveMyCloudWebAccount(ANNA, ANNA_PASSWORD, "");
        AppPreferences.setConfigureByDefault(context, false);
        device = CloudStart.launch();
        main = (MainActivity) device.top();
        assertTrue(device.texts().contains(main.getString(R.string.logged_off_msg)));
        assertFalse(logoutItemVisible());

        // Refresh while signed out signs in with the saved account: the service becomes available,
        // the logout item appears and both hosts load.
        shadowOf(main).clickMenuItem(R.id.menu_mycloud_refresh);
        device.settle();
        assertTrue(MyCloudService.isAvailable());
        assertTrue(logoutItemVisible());
        assertEquals(2, hosts().size());
    }

    @Test
    public void logOutClearsThePasswordOnly() {
        signIn();
        shadowOf(main).clickMenuItem(R.id.menu_mycloud_logout);
        device.settle();

        // After log out the service is unavailable, its host array is null and the list has no
        // HostItem rows.
        assertFalse(MyCloudService.isAvailable());
        assertNull(MyCloudService.getHostsList());
        assertEquals(0, hosts().size());
        assertTrue(device.texts().contains(main.getString(R.string.logged_off_msg)));
        assertFalse(logoutItemVisible());
        // User and URL stay in the preferences, and the guest configuration keeps the user with an
        // empty password.
        assertEquals(ANNA, AppPreferences.getMyCloudUser(main));
        assertEquals("", AppPreferences.getMyCloudPassword(main));
        assertEquals("https://service.example/rsm/", AppPreferences.getMyCloudUrl(main));
        XmlConfigGuest guest = XmlConfigGuest.getPreparedInstance();
        assertEquals(ANNA, guest.getWebconnectUsr());
        assertEquals("", guest.getWebconnectPas());
        guest.destroy();
        // After the same 3.5 s that was enough for a timed refresh while signed in, the tab still
        // shows logged off, so no timed refresh signs back in.
        device.waitFor(3500);
        assertTrue(device.texts().contains(main.getString(R.string.logged_off_msg)));
    }

    @Test
    public void failedReloadsToastAndStopTheAutoRefresh() {
        signIn();
        MyCloudFragment list = (MyCloudFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_list);
        // Message what 1001 carries a status code as its obj; 4104 shows no toast, and 304 leaves
        // both hosts listed.
        list.handleMessage(Message.obtain(null, 1001, 4104));
        assertNull(ShadowToast.getLatestToast());
        list.handleMessage(Message.obtain(null, 1001, 304));
        assertEquals(2, hosts().size());
        // Each pair is a status code and the string its toast must show, formatted with the
        // WebConnect profile name: 401 and 403 give the authentication text, 404 and 500 the
        // content text, 408 and 14002 the timeout text, 4097 the unknown text.
        int[][] cases = {{401, R.string.msg_myCloud_error_authentication}, {403, R.string.msg_myCloud_error_authentication},
                {404, R.string.msg_myCloud_error_content}, {500, R.string.msg_myCloud_error_content},
                {408, R.string.msg_myCloud_error_request_timeout}, {14002, R.string.msg_myCloud_error_request_timeout},
                {4097, R.string.msg_myCloud_error_unknown}};
        for (int[] c : cases) {
            list.handleMessage(Message.obtain(null, 1001, c[0]));
            assertEquals(main.getString(c[1], main.getString(R.string.webconnect_profile_name)),
                    ShadowToast.getTextOfLatestToast());
        }
        // After these failures the array stays the same object for 7 s, twice the wait that saw a
        // timed refresh, so the failures stopped the automatic refresh.
        InviteEntry[] before = MyCloudService.getHostsList();
        device.waitFor(7000);
        assertSame(before, MyCloudService.getHostsList());
    }

    /**
     * Collects the HostItem rows of the first android list view found in the activity, skipping
     * rows of any other type.
     */
    private List<HostItem> hosts() {
        ListAdapter adapter = ((ListView) main.findViewById(android.R.id.list)).getAdapter();
        List<HostItem> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof HostItem) {
                out.add((HostItem) adapter.getItem(i));
            }
        }
        return out;
    }

    /**
     * Reads the logout item's visibility from the options menu held by the last fragment, which
     * the cast requires to be a MyCloudDynamicDoubleListFragment.
     */
    private boolean logoutItemVisible() {
        return ((MyCloudDynamicDoubleListFragment) main.getLastFragment()).optionsMenu
                .findItem(R.id.menu_mycloud_logout).isVisible();
    }
}
