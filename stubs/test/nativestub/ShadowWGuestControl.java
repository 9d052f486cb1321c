/*
 * Stand-in for the native library: the native guest control behind WGuestControl, i.e. the
 * connection to one remote host. It plays the hosts listed in native-hosts.json (NativeData),
 * reached at the address of the control's connection properties (the XmlConfigPhbook whose pointer
 * nativeInit gets). Calls are accepted at once; the host's answers come later through the native
 * event queue on the main looper (NativeQueue), as the control's on... callbacks, in this order:
 *   nativeOpen               -> onOpenResult(true), or (false) for an address the file does not list
 *                               (the control is then flagged disconnected, as on onDisconnected)
 *   nativeConnect            -> the host asks for its login, reason 0: onLoginPassword(0), or
 *                               onLoginPrileZa(0, false), onLoginWindows(0, 0), onLoginLdap(0)
 *   nativeSendLoginPassword  -> right: onInfoMessage(2024) + onConnected(privileges, 0, hostType);
 *                               wrong: onLoginPassword(23)
 *   nativeSendLoginWindows   -> domain, user (both without regard to case) and password right: as
 *                               above; wrong: onLoginWindows(23, 0)
 *   nativeSendLoginLdap      -> server, user and password right: as above; an unknown server:
 *                               onLoginLdap(42); a wrong user or password: onLoginLdap(40)
 *   nativeSendLoginPrileZa   -> user and password wrong: onLoginPrileZa(23, false); right but
 *     (user, password, new)     expired: with no new password onLoginPrileZa(25, false), with one
 *                               that differs from the current password the host takes it and
 *                               connects as above (from then on it accepts only the new one),
 *                               with the current one again onLoginPrileZa(47, false)
 *   nativeStartSession(t)    -> 4103 at once for a type the host does not accept; otherwise
 *                               onStartSession(t), and for remote control (1) the screen:
 *                               onBitmapCreate(w, h) (drawn as a plain desktop), onCursorCreate /
 *                               onCursorReady, onBitmapDraw of the whole screen
 *   nativeSendChatMessage    -> onChatMessageOut("<guest> (time)\n<text>\n"), and 0.5 s later the
 *                               host's reply onChatMessageIn("<host> (time)\nYou said: <text>\n")
 *   SendBlankScreen          -> onBlankScreenResult(1) while the host lacks the monitor driver,
 *                               else (0); SendInstallMonitorDriver -> onInstallMonitorDriverResult(0)
 *   SendScriptCommand(s)     -> onScriptCommandResult(s, 0); restart (1) then drops the connection
 *                               a second later: onDisconnected(3, 0, 0, "")
 *   SendRefreshScreen        -> onBitmapDraw of the whole screen
 *   ClipboardSend/Receive    -> copies the text between the app's clipboard and the host's,
 *                               then onClipboardTransferEnd(copied)
 *   nativeStopSession(t)     -> onStopSession(t) (+ onBitmapDestroy for 1), then onNoSessions when
 *                               no session is left
 *   nativeDisconnect         -> onInfoMessage(2028) + onDisconnected(1, 0, 0, "closed by the guest")
 *   nativeClose              -> onCloseResult(true)
 *   nativeDestroy            -> drops the control's queued answers
 * Mouse, key, lock and marker commands return 0 and are recorded as what the host received
 * (getReceived). The host is looked up by address at each call, so a test may also start from the
 * engine's answers after connect (onLoginPassword, onConnected, ...) without opening.
 */
package nativestub;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.prileza.wsmguest.wguest.WGuestControl;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = WGuestControl.class, isInAndroidSdk = false)
public class ShadowWGuestControl {
    /** Session refused by the host (startSession turns it into message 109). */
    static final int SESSION_REFUSED = 4103;
    /** A command for a control that reaches no host. */
    static final int NO_HOST = -1;
    static final int CHAT_REPLY_DELAY_MS = 500;
    static final int RESTART_DELAY_MS = 1000;
    private static final String FONT = "";

    private static final AtomicLong lastPointer = new AtomicLong();
    /** Host address to the new password of its PrileZa password change; hosts outlive the guest. */
    private static final Map<String, String> changedPasswords = new HashMap<>();

    @RealObject
    private WGuestControl control;

    private long phbookPtr;
    private String guestName = "Guest";
    /** The host reached, with its state for this connection. */
    private NativeData.Host host;
    private boolean monitorDriver;
    private String hostClipboard;
    private final Set<Integer> sessions = new HashSet<>();
    private Bitmap desktop;
    private final List<String> received = new ArrayList<>();

    public static ShadowWGuestControl of(WGuestControl control) {
        return Shadow.extract(control);
    }

    /** What the host received: "mouse x y k l", "unicode code 0xflags native", "scancodes n ...", "lock true", "marker true". */
    public List<String> getReceived() {
        return Collections.unmodifiableList(received);
    }

    private String address() {
        NativeConfig props = NativeConfig.find(phbookPtr);
        return props == null ? null : props.getString("Address");
    }

    /** The listed host at the control's address, or null. */
    private NativeData.Host reach() {
        NativeData.Host h = NativeData.get().host(address());
        if (h != null && h != host) {
            host = h;
            monitorDriver = h.monitorDriver;
            hostClipboard = h.clipboard;
        }
        return h;
    }

    /** Records line as received by the host; NO_HOST when the control reaches none. */
    private int receive(String line) {
        if (reach() == null) {
            return NO_HOST;
        }
        received.add(line);
        return 0;
    }

    private void trace(String line) {
        NativeTrace.log("control " + address() + ": " + line);
    }

    private static String text(int code, String fallback) {
        String translated = WGuestControl.Translate(code);
        return translated != null ? translated : fallback;
    }

    private static String chatHeader(String sender) {
        return sender + " (" + new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()) + ")";
    }

    @Implementation
    protected long nativeInit(long phbookNativePtr) {
        phbookPtr = phbookNativePtr;
        return lastPointer.incrementAndGet();
    }

    @Implementation
    protected void nativeDestroy() {
        trace("destroy");
        NativeQueue.drop(this);
        sessions.clear();
        desktop = null;
    }

    /** The library flags a control whose connection is gone (the field WGuestControl reads). */
    private void markDisconnected() {
        ReflectionHelpers.setField(control, "disconnected", true);
    }

    @Implementation
    protected int nativeOpen(String bluetoothName) {
        if (bluetoothName != null && !bluetoothName.isEmpty()) {
            guestName = bluetoothName;
        }
        NativeData.Host h = reach();
        trace(h == null ? "open: no such host" : "open");
        NativeQueue.post(this, () -> {
            if (h == null) {
                markDisconnected();
            }
            control.onOpenResult(h != null);
        });
        return 0;
    }

    @Implementation
    protected int nativeClose() {
        trace("close");
        NativeQueue.post(this, () -> {
            sessions.clear();
            control.onCloseResult(true);
        });
        return 0;
    }

    @Implementation
    protected int nativeConnect(String licenseKey) {
        trace("connect");
        NativeData.Host h = reach();
        NativeQueue.post(this, () -> {
            switch (h == null ? "password" : h.login) {
                case "prileza":
                    control.onLoginPrileZa(0, false);
                    break;
                case "windows":
                    control.onLoginWindows(0, 0);
                    break;
                case "ldap":
                    control.onLoginLdap(0);
                    break;
                default:
                    control.onLoginPassword(0);
            }
        });
        return 0;
    }

    @Implementation
    protected int nativeDisconnect() {
        trace("disconnect");
        NativeQueue.post(this, () -> {
            sessions.clear();
            control.onInfoMessage(2028, text(2028, "Closing the connection"));
            markDisconnected();
            control.onDisconnected(1, 0, 0, "closed by the guest");
        });
        return 0;
    }

    /** The host's password now: the data file's, or the one a PrileZa password change set. */
    private static String currentPassword(NativeData.Host h) {
        return changedPasswords.getOrDefault(h.address, h.password);
    }

    /** Whether the user name (without regard to case) and password are the host's. */
    private static boolean accepts(NativeData.Host h, String username, String password) {
        return h.user.equalsIgnoreCase(username) && currentPassword(h).equals(password);
    }

    /** Answers a login: the host connects, or refuses with the login's question again. */
    private int answerLogin(String login, NativeData.Host h, boolean accepted, Runnable refusal) {
        trace(login + (accepted ? " accepted" : " refused"));
        NativeQueue.post(this, () -> {
            if (accepted) {
                control.onInfoMessage(2024, text(2024, "Logged in to " + h.name));
                control.onConnected(h.privileges, 0, h.hostType);
            } else {
                refusal.run();
            }
        });
        return 0;
    }

    @Implementation
    protected int nativeSendLoginPassword(String password) {
        NativeData.Host h = reach();
        return answerLogin("password", h, h != null && currentPassword(h).equals(password),
                () -> control.onLoginPassword(23));
    }

    @Implementation
    protected int nativeSendLoginWindows(String domain, String username, String password) {
        NativeData.Host h = reach();
        boolean accepted = h != null && h.domain.equalsIgnoreCase(domain) && accepts(h, username, password);
        return answerLogin("windows login", h, accepted, () -> control.onLoginWindows(23, 0));
    }

    @Implementation
    protected int nativeSendLoginLdap(String domain, String username, String password) {
        NativeData.Host h = reach();
        boolean serverKnown = h != null && h.domain.equalsIgnoreCase(domain);
        return answerLogin("ldap login", h, serverKnown && accepts(h, username, password),
                () -> control.onLoginLdap(serverKnown ? 40 : 42));
    }

    /** The PrileZa scheme; newPassword (sent as the NSS domain) changes an expired password. */
    @Implementation
    protected int nativeSendLoginPrileZa(String username, String password, String newPassword) {
        NativeData.Host h = reach();
        boolean expired = h != null && h.passwordExpired && !changedPasswords.containsKey(h.address);
        int refusal = h == null || !accepts(h, username, password) ? 23
                : !expired ? 0
                : newPassword == null ? 25
                : newPassword.equals(password) ? 47 : 0;
        if (expired && refusal == 0) {
            changedPasswords.put(h.address, newPassword);
        }
        return answerLogin("prileza login", h, refusal == 0, () -> control.onLoginPrileZa(refusal, false));
    }

    @Implementation
    protected int nativeStartSession(int sessionType) {
        NativeData.Host h = reach();
        if (h == null || !h.sessions.contains(sessionType)) {
            trace("session " + sessionType + " refused");
            return SESSION_REFUSED;
        }
        trace("session " + sessionType + " started");
        NativeQueue.post(this, () -> {
            sessions.add(sessionType);
            control.onStartSession(sessionType);
            if (sessionType == 1) {
                NativeQueue.post(this, this::sendScreen);
            }
        });
        return 0;
    }

    /** The host's first screen of a remote-control session. */
    private void sendScreen() {
        if (!sessions.contains(1)) {
            return;
        }
        desktop = control.onBitmapCreate(host.width, host.height);
        HostScreen.drawDesktop(desktop, host.name);
        Bitmap cursor = control.onCursorCreate(HostScreen.CURSOR_WIDTH, HostScreen.CURSOR_HEIGHT);
        HostScreen.drawCursor(cursor);
        control.onCursorReady(cursor, HostScreen.CURSOR_HOTSPOT_X, HostScreen.CURSOR_HOTSPOT_Y);
        control.onBitmapDraw(0, 0, host.width, host.height);
    }

    @Implementation
    protected int nativeStopSession(int sessionType) {
        trace("session " + sessionType + " stopped");
        NativeQueue.post(this, () -> {
            sessions.remove(sessionType);
            control.onStopSession(sessionType);
            if (sessionType == 1 && desktop != null) {
                desktop = null;
                control.onBitmapDestroy();
            }
            if (sessions.isEmpty()) {
                control.onNoSessions();
            }
        });
        return 0;
    }

    @Implementation
    protected int nativeSendChatMessage(String message) {
        NativeData.Host h = reach();
        if (h == null) {
            return NO_HOST;
        }
        trace("chat message sent");
        NativeQueue.post(this, () -> control.onChatMessageOut(chatHeader(guestName) + "\n" + message + "\n", FONT));
        NativeQueue.postDelayed(this,
                () -> control.onChatMessageIn(chatHeader(h.name) + "\nYou said: " + message + "\n", FONT),
                CHAT_REPLY_DELAY_MS);
        return 0;
    }

    @Implementation
    protected int SendBlankScreen(boolean flag) {
        if (reach() == null) {
            return NO_HOST;
        }
        trace("blank screen " + flag + (monitorDriver ? "" : ": monitor driver missing"));
        NativeQueue.post(this, () -> {
            if (!monitorDriver) {
                control.onBlankScreenResult(1);
            } else {
                received.add("blank " + flag);
                control.onBlankScreenResult(0);
            }
        });
        return 0;
    }

    @Implementation
    protected int SendInstallMonitorDriver() {
        if (reach() == null) {
            return NO_HOST;
        }
        trace("install monitor driver");
        NativeQueue.post(this, () -> {
            monitorDriver = true;
            control.onInstallMonitorDriverResult(0);
        });
        return 0;
    }

    @Implementation
    protected int SendLockKeyboardAndMouse(boolean flag) {
        return receive("lock " + flag);
    }

    @Implementation
    protected int SendMarkerMode(boolean flag) {
        return receive("marker " + flag);
    }

    @Implementation
    protected int SendScriptCommand(int script) {
        if (reach() == null) {
            return NO_HOST;
        }
        trace("script command " + script);
        NativeQueue.post(this, () -> {
            control.onScriptCommandResult(script, 0);
            if (script == 1) {
                // The host restarts: the connection is lost.
                NativeQueue.postDelayed(this, () -> {
                    sessions.clear();
                    markDisconnected();
                    control.onDisconnected(3, 0, 0, "");
                }, RESTART_DELAY_MS);
            }
        });
        return 0;
    }

    @Implementation
    protected int SendRefreshScreen() {
        if (reach() == null) {
            return NO_HOST;
        }
        NativeQueue.post(this, () -> {
            if (desktop != null && !desktop.isRecycled()) {
                HostScreen.drawDesktop(desktop, host.name);
                control.onBitmapDraw(0, 0, desktop.getWidth(), desktop.getHeight());
            }
        });
        return 0;
    }

    @Implementation
    protected void SendMouseEvent(int i, int j, int k, int l) {
        receive("mouse " + i + " " + j + " " + k + " " + l);
    }

    @Implementation
    protected int SendUnicode(int uniCode, int keyflag, boolean isNativeKeyboardMode) {
        return receive(String.format(Locale.US, "unicode %d 0x%x %b", uniCode, keyflag, isNativeKeyboardMode));
    }

    @Implementation
    protected int SendScancodes(char[] ascCodes, int size) {
        StringBuilder line = new StringBuilder("scancodes ").append(size);
        for (char c : Arrays.copyOf(ascCodes, size)) {
            line.append(' ').append((int) c);
        }
        return receive(line.toString());
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Implementation
    protected int ClipboardSend() {
        if (reach() == null) {
            return NO_HOST;
        }
        NativeQueue.post(this, () -> {
            ClipData clip = clipboard().getPrimaryClip();
            CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
            if (text != null) {
                hostClipboard = text.toString();
            }
            trace("clipboard to host: " + (text != null));
            control.onClipboardTransferEnd(text != null);
        });
        return 0;
    }

    @Implementation
    protected int ClipboardReceive() {
        if (reach() == null) {
            return NO_HOST;
        }
        NativeQueue.post(this, () -> {
            boolean copied = hostClipboard != null && !hostClipboard.isEmpty();
            if (copied) {
                clipboard().setPrimaryClip(ClipData.newPlainText(host.name, hostClipboard));
            }
            trace("clipboard from host: " + copied);
            control.onClipboardTransferEnd(copied);
        });
        return 0;
    }
}
