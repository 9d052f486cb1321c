package com.prileza.wsmguest.service;

import android.widget.EditText;

import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.R;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import device.Device;

/**
 * Test helper for the MyCloud jobs: starts the app as a new process would, and signs in from the
 * setup wizard as a user does. Robolectric keeps static fields between tests, so a start clears
 * what an earlier run left there (the wizard flag, a running MyCloudService and its observers),
 * and as a rule ({@code @Rule public final CloudStart cloud = new CloudStart();}) it clears them
 * again after each test, so later tests do not find this one's signed-in service.
 */
public final class CloudStart extends ExternalResource {
    public static final String ANNA = "anna@example.test";
    public static final String ANNA_PASSWORD = "cloud-pass";

    /** Opens the app from the launcher, in a fresh process. */
    public static Device launch() {
        // Clearing before the launch undoes what an earlier test without this rule may have left.
        reset();
        return new Device().launch(MainActivity.class);
    }

    /** From the first wizard page: Continue, type the account, Continue. */
    public static Device signIn(Device device, String account, String password) {
        // This expects the first wizard page and returns after the second Continue.
        device.click(R.id.continue_button);
        type(device, R.id.mycloud_email, account);
        type(device, R.id.mycloud_passwd, password);
        return device.click(R.id.continue_button);
    }

    /**
     * This sets the text directly; no key events are sent.
     */
    public static void type(Device device, int id, String text) {
        ((EditText) device.top().findViewById(id)).setText(text);
    }

    @Override
    protected void after() {
        reset();
    }

    private static void reset() {
        MainActivity.showWizard = true;
        // A throwaway instance is created and destroyed so that MyCloudService's own teardown
        // clears what a running instance left behind.
        Robolectric.buildService(MyCloudService.class).create().destroy();
        // The hosts are not part of that teardown and are cleared separately.
        MyCloudService.hosts.clear();
    }
}
