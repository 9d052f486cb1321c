package com.prileza.wsmguest.wguest;

import android.os.Looper;
import android.os.Message;

import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.service.RemoteDesktopService;
import com.prileza.wsmguest.service.SessionListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a RemoteDesktopService as the system creates it, the messages it fans out to its
 * session listeners, and one connection driven from behind the licence check.
 * <p>
 * The stand-in licence refuses every key, so no connection gets past {@link WGuestControl#connect}.
 * {@link #connectTo} therefore begins behind it: it makes a control as the service does, gives it a
 * listed host's address and the start session type, leaves it open as onOpenResult does, and hands
 * it to the engine as connect does once the check passes (nativeConnect), so the host asks for its
 * own login. From there the control and the native stand-in run on their own; {@link #login}
 * answers a password prompt as LoginDialog does.
 * <pre>
 *   Engine engine = new Engine().connectTo("office-pc.example.test", Engine.REMOTE_DESKTOP);
 *   engine.login("office-pass");          // 106, 105, 301, 305, 304, 302
 *   engine.last(301).obj == engine.control
 * </pre>
 */
public final class Engine implements SessionListener {
    public static final int REMOTE_DESKTOP = 1;
    public static final int CHAT = 4;
    public static final String TCP = "TCP/IP (TCP)";

    public final RemoteDesktopService service;
    /** The control of {@link #connectTo}; null before. */
    public WGuestControl control;
    private final List<Message> messages = new ArrayList<>();

    /**
     * Creates the service and listens to it. A MainActivity of this test stays listening; one left
     * from an earlier test (another Application) is taken off.
     */
    public Engine() {
        service = Robolectric.buildService(RemoteDesktopService.class).create().get();
        // instance is a static field, so it can still hold the activity of an earlier test's
        // Application; only that one is removed, and the current one keeps listening.
        MainActivity stale = MainActivity.instance;
        if (stale != null && stale.getApplication() != RuntimeEnvironment.getApplication()) {
            service.removeSessionListener(stale);
        }
        service.addSessionListener(this);
    }

    /** A connection to address as connect would have left it: asking for the host's login. */
    public Engine connectTo(String address, int sessionType) {
        control = WGuestControl.newInstance();
        control.connectionProps().setAddress(address);
        control.connectionProps().setProfile(TCP);
        // Private fields are set by name, so renaming them in WGuestControl breaks this at run
        // time, not at compile time.
        ReflectionHelpers.setField(control, "mStartSessionType", sessionType);
        ReflectionHelpers.setField(control, "opened", true);
        // Listed in the service's static activeControls, as an opened control would be.
        ReflectionHelpers.<List<Object>>getStaticField(RemoteDesktopService.class, "activeControls").add(control);
        // The ClassParameter names the String type, which reflection needs to find the private
        // method's signature.
        ReflectionHelpers.callInstanceMethod(control, "nativeConnect",
                ReflectionHelpers.ClassParameter.from(String.class, ""));
        return settle();
    }

    /** Sends the password as the login dialog does, then lets the engine answer. */
    public Engine login(String password) {
        control.sendLoginPassword(password);
        return settle();
    }

    /** Runs the main looper's due work: the engine's queued answers and the service's messages. */
    public Engine settle() {
        // idle runs only work that is due now; delayed posts need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /** Lets time pass (delayed answers such as the chat reply, the 303 redraw). */
    public Engine waitFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return this;
    }

    /** The codes (what) of the messages received so far, in order. */
    public List<Integer> codes() {
        List<Integer> out = new ArrayList<>();
        for (Message m : messages) {
            out.add(m.what);
        }
        return out;
    }

    /** A copy of the newest message with this code, or null. */
    public Message last(int what) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).what == what) {
                return messages.get(i);
            }
        }
        return null;
    }

    @Override
    public void handleMessage(Message msg) {
        // A copy is stored because a Message can be recycled and reused once its handler returns.
        messages.add(Message.obtain(msg));
    }
}
