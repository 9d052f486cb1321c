/*
 * Drives ChatActivity through an Engine session of type CHAT. open() launches MainActivity past
 * the wizard, connects and logs in, and feeds one incoming message before settling with the chat
 * screen on top. send() types into the input and clicks the Send button found by its label. row()
 * renders one list row to read its text and its side. The tests cover reopening with history,
 * trimming of sent text, the host's reply, and the close and back buttons, with NewProcess
 * resetting static state around each.
 */
package com.prileza.wsmguest.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.NewProcess;
import com.prileza.wsmguest.R;
import com.prileza.wsmguest.model.ChatMessage;
import com.prileza.wsmguest.ui.dialogs.DisconnectDialog;
import com.prileza.wsmguest.wguest.Engine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** J71-J74: the chat screen MainActivity opens on 401, for a session begun behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    @Rule
    public final NewProcess newProcess = new NewProcess();
    private Device device;
    private Engine engine;
    private ChatActivity chat;

    /** Connects a chat; the host greets before the screen opens. */
    private void open() {
        device = new Device().launch(MainActivity.class).click(R.id.skip_button);
        engine = new Engine().connectTo("office-pc.example.test", Engine.CHAT).login("office-pass");
        // The first line is a header with sender and time; only the line after it is expected as
        // the row's text.
        engine.control.onChatMessageIn("Office PC (10:00:00)\nWelcome\n", "");
        chat = (ChatActivity) device.settle().top();
    }

    private void send(String text) {
        ((EditText) chat.findViewById(R.id.activity_chat_input_text)).setText(text);
        ArrayList<View> buttons = new ArrayList<>();
        // The Send button has no id here, so it is found by its visible label, and only the first
        // match is clicked.
        chat.getWindow().getDecorView().findViewsWithText(buttons, chat.getString(R.string.label_send),
                View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        device.settle();
    }

    /** The row's text and side: ">" for a message sent, "<" for one received. */
    private String row(int position) {
        ListView list = chat.getListView();
        // Passing null as the recycled view makes the adapter build a new row on each call.
        TextView row = (TextView) list.getAdapter().getView(position, null, list);
        // The mask keeps only the horizontal part of the gravity, with start and end left
        // relative, so a row aligned END counts as outgoing.
        boolean outgoing = (row.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == Gravity.END;
        return (outgoing ? "> " : "< ") + row.getText();
    }

    @Test
    public void chatOpensOnceWithTheHostsNameAndTheHistory() {
        open();
        // The title uses the address passed to connectTo, not the name in the message header.
        assertEquals("Chat with office-pc.example.test", ((TextView) chat.findViewById(R.id.chat_title)).getText());
        assertEquals(1, chat.getListAdapter().getCount());
        assertEquals("< Welcome", row(0));

        device.back();
        assertTrue(device.top() instanceof MainActivity);
        // Resuming the chat session opens a new chat screen, which must still show the earlier
        // message.
        engine.control.resumeSession(Engine.CHAT);
        chat = (ChatActivity) device.settle().top();
        assertEquals("< Welcome", row(0));
        device.back();
        assertTrue(device.top() instanceof MainActivity);
    }

    @Test
    public void sentMessageIsTrimmedShownAndKeptWithoutItsHeader() {
        open();
        // A message of spaces only adds no row.
        send("   ");
        assertEquals(1, chat.getListAdapter().getCount());
        send("  See you at 3  ");
        assertEquals("", ((EditText) chat.findViewById(R.id.activity_chat_input_text)).getText().toString());
        assertEquals("> See you at 3", row(1));
        List<?> history = engine.control.getChatMessagesList();
        assertEquals("See you at 3", ((ChatMessage) history.get(history.size() - 1)).getText());
    }

    @Test
    public void hostsReplyIsShownLast() {
        open();
        send("ping");
        // The 500 ms wait leaves time for the host's reply to arrive.
        device.waitFor(500);
        assertEquals(3, chat.getListAdapter().getCount());
        assertEquals("< You said: ping", row(2));
        // The list selection follows the newest row, here position 2.
        assertEquals(2, chat.getListView().getSelectedItemPosition());

        // a message with an empty body, after its header, is an empty row
        engine.control.onChatMessageIn("Office PC (10:00:05)\n", "");
        device.settle();
        assertEquals("< ", row(3));
    }

    @Test
    public void closeEndsTheChatAndTheConnection() {
        open();
        device.click(R.id.close_session);
        assertTrue(chat.isFinishing());
        assertTrue(device.top() instanceof MainActivity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DisconnectDialog);
    }

    @Test
    public void backLeavesTheChatRunning() {
        open();
        device.click(R.id.back_button);
        assertTrue(chat.isFinishing());
        assertSame(MainActivity.class, device.top().getClass());
        // The session mask still holds CHAT, so the connection outlives the screen.
        assertEquals(Engine.CHAT, engine.control.getSessionMask());
    }
}
