package com.prileza.wsmguest;

import com.prileza.wsmguest.service.RemoteDesktopService;
import com.prileza.wsmguest.wguest.WGuestControl;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/**
 * Test rule: static state outlives a test in Robolectric's shared sandbox, so a test that launches
 * MainActivity starts and ends as a new process would: the wizard shows again, and no
 * RemoteDesktopService, connection or MainActivity is left from an earlier test (whose activities
 * are never destroyed and would still answer the service's messages).
 * Use as {@code @Rule public final NewProcess newProcess = new NewProcess();}
 */
public final class NewProcess extends ExternalResource {
    @Override
    protected void before() {
        // This clears what a test without the rule may have left behind.
        reset();
    }

    @Override
    protected void after() {
        // Clearing again afterwards means later tests without the rule start clean too.
        reset();
    }

    private static void reset() {
        MainActivity.showWizard = true;
        MainActivity.instance = null;
        // The fields are named by string, so renaming one breaks these tests only when they run,
        // not when they compile.
        ReflectionHelpers.setStaticField(RemoteDesktopService.class, "currentService", null);
        ReflectionHelpers.setStaticField(RemoteDesktopService.class, "messageHandler", null);
        // The collections are cleared in place rather than replaced.
        ReflectionHelpers.<List<?>>getStaticField(RemoteDesktopService.class, "activeControls").clear();
        ReflectionHelpers.<Map<?, ?>>getStaticField(WGuestControl.class, "sControlMap").clear();
    }
}
