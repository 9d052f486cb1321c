/*
 * Drives a logged-in control through Engine to check two rules. One is toggling the blank screen,
 * including how a refused result is reported. The other is how incoming and outgoing chat text is
 * stored and broadcast.
 */
package com.prileza.wsmguest.wguest;

import com.prileza.wsmguest.model.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import nativestub.ShadowWGuestControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The control's rules under J63 (blank screen in two steps) and J72/J73 (chat text without its header). */
@RunWith(RobolectricTestRunner.class)
public class WGuestControlSessionTest {
    @Test
    public void blankScreenInstallsTheMissingDriverThenBlanks() {
        Engine engine = new Engine().connectTo("lab-server.example.test", Engine.REMOTE_DESKTOP).login("lab-pass");
        engine.control.toggleBlankScreen();
        engine.settle();
        // After the first toggle, message 112 carries 0, and the native side has received exactly
        // one blank request with true.
        assertEquals(0, engine.last(112).arg1);
        assertTrue(engine.control.isScreenBlanked());
        assertEquals(List.of("blank true"), ShadowWGuestControl.of(engine.control).getReceived());

        // A refusal on the second step is a failure, not a second install.
        engine.control.onBlankScreenResult(1);
        engine.settle();
        List<Integer> codes = engine.codes();
        assertEquals(113, (int) codes.get(codes.size() - 1));

        // A second toggle from the blanked state sends 112 with 1 and clears the blanked flag.
        engine.control.toggleBlankScreen();
        engine.settle();
        assertEquals(1, engine.last(112).arg1);
        assertFalse(engine.control.isScreenBlanked());
    }

    @Test
    public void chatTextLosesItsHeaderLineAndLastNewline() {
        Engine engine = new Engine().connectTo("office-pc.example.test", Engine.CHAT).login("office-pass");
        // The first line is dropped as a header along with the final newline, while inner newlines
        // stay.
        engine.control.onChatMessageIn("Office PC (10:00:00)\nline one\nline two\n", "");
        engine.control.onChatMessageOut("Guest (10:00:01)\nok\n", "");
        // A text with no newline has no header to drop and reaches the 403 broadcast's text extra
        // whole.
        engine.control.onChatMessageIn("no header", "");
        engine.settle();
        assertEquals("no header", engine.last(403).getData().getString("text"));
        // History keeps arrival order and direction: the incoming text first, then the reply
        // marked as outgoing.
        List<?> history = engine.control.getChatMessagesList();
        assertEquals("line one\nline two", ((ChatMessage) history.get(0)).getText());
        assertEquals("ok", ((ChatMessage) history.get(1)).getText());
        assertTrue(((ChatMessage) history.get(1)).isOutgoing());
    }
}
