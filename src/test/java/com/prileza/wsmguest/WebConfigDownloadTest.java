/*
 * Runs the provisioning download against a local ConfigServer that answers with queued replies.
 * Launching MainActivity past the wizard starts the download, and ConfigServer.await polls until
 * WebConfigService stops itself before requests, toasts, dialogs and the saved guest configuration
 * are checked. The @After method ends the service, closes the server and resets the static
 * activity and the wizard flag, so the next test starts alike.
 */
package com.prileza.wsmguest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.prileza.host.ConfigServer;
import com.prileza.host.WebConfigService;
import com.prileza.utils.GuestWebConfigManager;
import com.prileza.utils.XmlConfigGuest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J75/J76: the provisioning download MainActivity starts, with its progress, retry and result. */
@RunWith(RobolectricTestRunner.class)
public class WebConfigDownloadTest {
    private Device device;
    private ConfigServer server;

    /**
     * Runs even after a failed test; server is still null if the failure came before it was built.
     */
    @After
    public void newProcess() {
        ConfigServer.endService(device);
        if (server != null) {
            server.close();
        }
        GuestWebConfigManager.setActivity(null);
        MainActivity.showWizard = true;
    }

    private Device start() {
        device = new Device().launch(MainActivity.class).click(R.id.skip_button);
        return device;
    }

    /**
     * The service is null until it has been created, so polling before the download starts returns
     * false instead of throwing.
     */
    private boolean stopped() {
        WebConfigService service = device.service(WebConfigService.class);
        return service != null && shadowOf(service).isStoppedBySelf();
    }

    @Test
    public void firstStartDownloadsAndSavesTheConfiguration() throws Exception {
        // The code 4711 is expected again as the link parameter of the request the app sends.
        server = new ConfigServer("4711").reply(200, ConfigServer.config("guest.xml", 1, "https://wc.example.test"));
        start();
        ConfigServer.await(this::stopped);

        assertTrue(server.requests().get(0).startsWith("/wm/Installers/GetConfiguration?link=4711&version="));
        assertEquals(device.top().getString(R.string.main_webconfig_saved), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        XmlConfigGuest saved = XmlConfigGuest.getPreparedInstance();
        assertEquals("https://wc.example.test", saved.getWebconnectURL());
        assertEquals("anna", saved.getWebconnectUsr());
    }

    @Test
    public void cancellingTheProgressStopsTheDownload() throws Exception {
        // This test needs only the request to arrive; the missing toast at the end shows nothing
        // was reported as saved.
        server = new ConfigServer("4711").reply(200, null);
        start();
        // The wait is only for the request, so the progress dialog is still up when it is
        // cancelled.
        ConfigServer.await(() -> !server.requests().isEmpty());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        progress.cancel();
        ConfigServer.await(this::stopped);
        assertFalse(progress.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void retryAfterAFailureDownloadsAgain() throws Exception {
        // Replies are used in order: the first request gets 404 and the retry gets 200.
        server = new ConfigServer("4711").reply(404, "missing").reply(200, ConfigServer.config("guest.xml", 1, "u"));
        start();
        String failed = device.top().getString(R.string.main_webconfig_failed);
        // Waits until the latest alert carries the failure text; String.valueOf turns a null
        // message into "null" instead of throwing.
        ConfigServer.await(() -> failed.equals(String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();

        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ConfigServer.await(this::stopped);
        // Two requests show that the retry sent a new download.
        assertEquals(2, server.requests().size());
        assertEquals(device.top().getString(R.string.main_webconfig_saved), ShadowToast.getTextOfLatestToast());
    }
}
