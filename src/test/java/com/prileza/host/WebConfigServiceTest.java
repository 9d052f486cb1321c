/*
 * Drives WebConfigService.initialize, retryDownload and cancelDownload against a loopback
 * ConfigServer, and checks the status codes the callback records. Each test queues its replies
 * first. statusesOf then runs one step, settles the device and waits for a resting status, so each
 * assertion sees only that step's statuses. The recorder appends to one statuses list, and
 * statusesOf slices it by position, which lets a test chain several steps.
 */
package com.prileza.host;

import android.content.Context;

import com.prileza.utils.GuestConfigSaver;
import com.prileza.utils.XmlConfigGuest;
import com.prileza.utils.common.AppDirs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the provisioning download: the status each reply ends in, what is saved, when it runs. */
@RunWith(RobolectricTestRunner.class)
public class WebConfigServiceTest {
    private final Device device = new Device();
    /**
     * Every status of one test in arrival order; it is never cleared, and statusesOf reads it by
     * index.
     */
    private final List<Integer> statuses = new ArrayList<>();
    private ConfigServer server;
    /**
     * The callback handed to initialize: it supplies a GuestConfigSaver for saving and logs each
     * reported status.
     */
    private final WebConfigCallback recorder = new WebConfigCallback() {
        private final ConfigSaver saver = new GuestConfigSaver();

        @Override
        public ConfigSaver getConfigSaver() {
            return saver;
        }

        @Override
        public void onConfigStatus(int status) {
            statuses.add(status);
        }
    };

    /**
     * Ends the service as the system would, then closes the server; closing also releases any
     * request held by a null reply body.
     */
    @After
    public void newProcess() {
        ConfigServer.endService(device);
        if (server != null) {
            server.close();
        }
    }

    /** Runs action and returns the statuses it gives, up to the first one the service rests in (0, 4, 5). */
    private List<Integer> statusesOf(Runnable action) throws InterruptedException {
        // Start of this step's slice: if initialize recorded 1, 2, 5, from is 3 and the retry's 2,
        // 5 come back as elements 3 and 4.
        int from = statuses.size();
        action.run();
        device.settle();
        // Keeps waiting while the newest status is a passing one such as 2; stops once there is a
        // new status and it is 0, 4 or 5.
        ConfigServer.await(() -> statuses.size() > from
                && Arrays.asList(0, 4, 5).contains(statuses.get(statuses.size() - 1)));
        // Copied because subList is a view of statuses, and later additions to statuses would
        // invalidate it.
        return new ArrayList<>(statuses.subList(from, statuses.size()));
    }

    private List<Integer> initialize() throws InterruptedException {
        return statusesOf(() -> WebConfigService.initialize(RuntimeEnvironment.getApplication(), recorder));
    }

    private static List<Integer> list(Integer... statuses) {
        return Arrays.asList(statuses);
    }

    @Test
    public void failuresEndIn5Or4AndCanBeRetriedOrCancelled() throws Exception {
        // Replies are served in turn: a 404, then a configuration without a ConfigurationFile
        // section, then a file name reaching outside the config folder.
        server = new ConfigServer("7").reply(404, "missing").reply(200, "<Configuration><AddProfile/></Configuration>")
                .reply(200, ConfigServer.config("../outside.xml", 0, "u"));
        // The 404 ends in 5, the reply without a file ends in 5, and the ../ file name ends in 4.
        assertEquals(list(1, 2, 5), initialize());
        assertEquals(list(2, 5), statusesOf(WebConfigService::retryDownload));
        assertEquals(list(2, 4), statusesOf(WebConfigService::retryDownload));
        // ../outside.xml must not land in the parent of the config folder.
        assertFalse(new File(new File(AppDirs.getSdcardConfigPath(null)).getParentFile(), "outside.xml").exists());

        assertEquals(list(0), statusesOf(WebConfigService::cancelDownload));
        assertTrue(shadowOf(device.service(WebConfigService.class)).isStoppedBySelf());
    }

    @Test
    public void aNonDefaultConfigurationIsSavedWithItsProfile() throws Exception {
        // isDefault 0 with a WebconnectURL and user of its own, while AddProfile carries different
        // values.
        server = new ConfigServer("7").reply(200, ConfigServer.config("guest.xml", 0, "https://wc.example.test"));
        assertEquals(list(1, 2, 7, 0), initialize());
        XmlConfigGuest saved = XmlConfigGuest.getPreparedInstance();
        assertEquals("https://profile.example.test", saved.getWebconnectURL());
        // The profile's ben, pw and dom win over the ConfigurationFile user anna.
        assertEquals(Arrays.asList("ben", "pw", "dom"),
                Arrays.asList(saved.getWebconnectUsr(), saved.getWebconnectPas(), saved.getWebconnectDom()));
    }

    @Test
    public void laterLaunchesFetchOncePerDayAndSaveOnlyTheDefaultsProfile() throws Exception {
        server = new ConfigServer("7").reply(200, ConfigServer.config("other.xml", 1, "https://wc.example.test"));
        String key = WebConfigService.class.getName();
        Context app = RuntimeEnvironment.getApplication();
        // Marks first launch done and stamps today's date, both under keys built from the
        // service's class name.
        app.getSharedPreferences("first_launch", 0).edit().putBoolean(key, false)
                .putString(key + ".date", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date()))
                .commit();
        assertEquals(list(0), initialize());
        // With today's date stored, no request is made: one fetch per day.
        assertTrue(server.requests().isEmpty());

        app.getSharedPreferences("first_launch", 0).edit().putString(key + ".date", "2000-01-01").commit();
        assertEquals(list(1, 2, 7, 0), initialize());
        // isDefault 1: other.xml is not written, yet the profile is still saved.
        assertFalse(new File(AppDirs.getSdcardConfigPath("other.xml")).exists());
        assertEquals("https://profile.example.test", XmlConfigGuest.getPreparedInstance().getWebconnectURL());
    }
}
