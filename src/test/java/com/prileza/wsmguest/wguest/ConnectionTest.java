/*
 * Runs one connection through Engine from the host's password prompt onward and checks the codes
 * the service fans out to its listeners. The right password leads to a started remote-desktop
 * session, a wrong one to a second prompt, and an unlisted address ends without connecting.
 */
package com.prileza.wsmguest.wguest;

import android.os.Message;

import com.prileza.wsmguest.service.RemoteDesktopService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    @Test
    public void rightPasswordStartsTheSession() {
        Engine engine = new Engine().connectTo("office-pc.example.test", Engine.REMOTE_DESKTOP);
        Message ask = engine.last(201);
        // The first prompt carries 1 in arg1 and 0 in arg2, while the wrong-password test expects
        // 23 in arg2 for the repeated prompt.
        assertEquals(1, ask.arg1);
        assertEquals(0, ask.arg2);

        engine.login("office-pass");
        // the prompt, "logged in" (2024), connected, the session started
        assertEquals(Arrays.asList(201, 106, 105, 301), engine.codes().subList(0, 4));
        // The session message's obj must be the very control Engine created, compared by identity.
        assertSame(engine.control, engine.last(301).obj);
        assertEquals(Engine.REMOTE_DESKTOP, engine.control.getSessionMask());
        assertFalse(engine.control.credentialsNeeded);
    }

    @Test
    public void wrongPasswordAsksAgainWithReason23() {
        Engine engine = new Engine().connectTo("office-pc.example.test", Engine.REMOTE_DESKTOP);
        engine.login("guess");
        Message ask = engine.last(201);
        assertEquals(1, ask.arg1);
        assertEquals(23, ask.arg2);
        assertFalse(engine.codes().contains(105));
    }

    @Test
    public void unknownAddressFailsToOpen() {
        Engine engine = new Engine();
        // Started through the service's static entry, so Engine's own control stays null and only
        // its listener sees the messages.
        RemoteDesktopService.startSessionForAddress("nowhere.example.test", Engine.TCP, Engine.REMOTE_DESKTOP);
        engine.settle();
        // the start request, open requested, connection ended: no 101 (connecting)
        assertEquals(Arrays.asList(100, 107, 103), engine.codes());
    }
}
