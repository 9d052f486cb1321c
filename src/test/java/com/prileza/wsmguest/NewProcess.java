package com.prileza.wsmguest;

import com.prileza.wsmguest.service.RemoteDesktopService;
import com.prileza.wsmguest.wguest.WGuestControl;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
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
    protected void before() throws Throwable {
        reset();
    }

    @Override
    protected void after() {
        try {
            reset();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void reset() throws ReflectiveOperationException {
        MainActivity.showWizard = true;
        MainActivity.instance = null;
        field(RemoteDesktopService.class, "currentService").set(null, null);
        field(RemoteDesktopService.class, "messageHandler").set(null, null);
        ((List<?>) field(RemoteDesktopService.class, "activeControls").get(null)).clear();
        ((Map<?, ?>) field(WGuestControl.class, "sControlMap").get(null)).clear();
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
