/*
 * Drives RemoteDesktopActivity through an Engine remote-desktop session and checks what the screen
 * draws and what the host is sent. open() launches MainActivity past the wizard and connects and
 * logs in, leaving the remote screen on top. received() reads, in order, the messages the shadowed
 * control recorded for the host. menu() and pick() select options as the framework would, and
 * touch(), tap() and pinch() build real MotionEvents for the desktop view. Zoom and pan are read
 * from the control's desktop scale matrix, and NewProcess clears static state around each test.
 */
package com.prileza.wsmguest.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.prileza.utils.NativeGuest;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.NewProcess;
import com.prileza.wsmguest.R;
import com.prileza.wsmguest.service.RemoteDesktopService;
import com.prileza.wsmguest.ui.dialogs.DisconnectDialog;
import com.prileza.wsmguest.util.AppPreferences;
import com.prileza.wsmguest.wguest.Engine;
import com.prileza.wsmguest.wguest.WGuestControl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import device.Device;
import nativestub.ShadowWGuestControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J54-J70: the remote control screen MainActivity opens on 301, for a session begun behind the
 * licence check (Engine), and what the host receives from it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteDesktopActivityTest {
    @Rule
    public final NewProcess newProcess = new NewProcess();
    private Device device;
    private Engine engine;
    private RemoteDesktopActivity rd;
    private View desktop;

    /**
     * Each test picks the host and password it connects with; settle must bring the remote screen
     * to the top before it is cast.
     */
    private void open(String host, String password) {
        device = new Device().launch(MainActivity.class).click(R.id.skip_button);
        engine = new Engine().connectTo(host, Engine.REMOTE_DESKTOP).login(password);
        rd = (RemoteDesktopActivity) device.settle().top();
        desktop = rd.findViewById(R.id.remote_desktop_view);
    }

    private List<String> received() {
        return ShadowWGuestControl.of(engine.control).getReceived();
    }

    /** The options menu as the framework prepares it before showing it. */
    private Menu menu() {
        // Running onCreateOptionsMenu and then onPrepareOptionsMenu on a new menu each time makes
        // checked states match the activity's current state.
        Menu menu = new RoboMenu(rd);
        rd.onCreateOptionsMenu(menu);
        rd.onPrepareOptionsMenu(menu);
        return menu;
    }

    private void pick(int id) {
        // The item comes from a newly prepared menu, so a toggle picked twice sees the state the
        // first pick left.
        rd.onOptionsItemSelected(menu().findItem(id));
        device.settle();
    }

    private float[] zoom() {
        // Matrix values are row-major, so index 0 is the x scale and index 2 the x translation.
        float[] values = new float[9];
        engine.control.getDesktopScale().getValues(values);
        return values;
    }

    /** Where a host point is shown on the desktop view. */
    private float[] onScreen(float x, float y) {
        float[] point = {x, y};
        // Uses the same matrix the view draws through, so a tap lands on the intended host pixel
        // at any zoom.
        engine.control.getDesktopScale().mapPoints(point);
        return point;
    }

    /** The bitmaps the desktop view draws, in order. */
    private List<Bitmap> drawn() {
        List<Bitmap> out = new ArrayList<>();
        // Only these two drawBitmap overloads are recorded, and nothing is really drawn; a bitmap
        // drawn through another overload would not appear in the list.
        desktop.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                out.add(bitmap);
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                out.add(bitmap);
            }
        });
        return out;
    }

    /** One touch event; xy holds each finger's x and y. */
    private void touch(int action, long downTime, float... xy) {
        // xy holds x, y pairs, so an odd trailing value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Pointer ids run from 0 to n - 1 in order, which pinch relies on when it adds and
            // lifts the second finger.
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
            at[i].pressure = 1;
        }
        // Apart from the pointers, metaState and buttonState are 0, the x and y precision are 1,
        // and device id, edge flags, source and flags are 0.
        desktop.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, n, ids, at,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void tap(float[] point) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, point[0], point[1]);
        // Down and up share one down time and one point, so the view sees a tap with no movement.
        touch(MotionEvent.ACTION_UP, down, point[0], point[1]);
        device.settle();
    }

    /** Two fingers on a horizontal line around (x, y) move apart from gap to 2 * gap. */
    private void pinch(float x, float y, float gap) {
        long down = SystemClock.uptimeMillis();
        // Shifting index 1 into the action's pointer-index bits marks the second finger in
        // POINTER_DOWN and POINTER_UP.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(MotionEvent.ACTION_DOWN, down, x - gap, y);
        touch(MotionEvent.ACTION_POINTER_DOWN | second, down, x - gap, y, x + gap, y);
        // With gap 60 the moves put each finger at offsets 60, 75, 90, 105 and 120 from the
        // centre, so the fingers end 240 pixels apart, twice the 120 they started at; each move
        // follows a 20 ms wait.
        for (float d = gap; d <= 2 * gap; d += gap / 4) {
            device.waitFor(20);
            touch(MotionEvent.ACTION_MOVE, down, x - d, y, x + d, y);
        }
        touch(MotionEvent.ACTION_POINTER_UP | second, down, x - 2 * gap, y, x + 2 * gap, y);
        touch(MotionEvent.ACTION_UP, down, x - 2 * gap, y);
        device.settle();
    }

    @Test
    public void sessionStartShowsTheHostDesktopOnce() {
        open("office-pc.example.test", "office-pass");
        assertEquals("office-pc.example.test", rd.getTitle());
        Bitmap screen = RemoteDesktopService.getPreviewBitmap();
        // The host desktop is 1280 pixels wide, the width the fit check below divides by.
        assertEquals(1280, screen.getWidth());
        // Exactly two bitmaps are drawn, the desktop and then the host cursor.
        assertEquals(List.of(screen, engine.control.getHostCursorBitmap()), drawn());
        // The starting scale fits the host's 1280-pixel width to the view's width.
        assertEquals(desktop.getWidth() / 1280f, zoom()[0], 1e-6);

        device.waitFor(1000).back();
        assertTrue(device.top() instanceof MainActivity);
    }

    @Test
    public void pinchZoomsAndDragPansWithoutTellingTheHost() {
        open("office-pc.example.test", "office-pass");
        float fit = zoom()[0];
        pinch(desktop.getWidth() / 2f, 100, 60);
        assertTrue(zoom()[0] > fit);

        float left = zoom()[2];
        long down = SystemClock.uptimeMillis();
        // One down at x 250, then five moves to 150 in steps of 20 at a fixed y: a drag 100 pixels
        // to the left.
        for (int x = 250; x >= 150; x -= 20) {
            touch(x == 250 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, down, x, 300);
        }
        touch(MotionEvent.ACTION_UP, down, 150, 300);
        // A leftward drag lowers the x translation; neither the pinch nor the drag sends anything
        // to the host.
        assertTrue(zoom()[2] < left);
        assertEquals(List.of(), received());
    }

    @Test
    public void tapMovesTheHostMouseAndTapOnTheCursorClicks() {
        open("office-pc.example.test", "office-pass");
        tap(onScreen(400, 300));
        // The first tap only moves the host mouse there.
        assertEquals(List.of("mouse 400 300 0 0"), received());

        tap(onScreen(400, 300));
        // A tap on the point where the cursor now is adds a press and a release in the same place.
        assertEquals(List.of("mouse 400 300 0 0", "mouse 400 300 1 0", "mouse 400 300 0 0"), received());
        assertEquals(400, engine.control.getCursorPosition().x);

        tap(onScreen(400, 1000)); // below the 800-pixel-high desktop: the cursor stays on it
        // Entry 3 is the first one this third tap adds.
        assertEquals("mouse 400 799 0 0", received().get(3));
    }

    @Test
    public void hostCursorShapeIsDrawnAndTheOldOneRecycled() {
        open("office-pc.example.test", "office-pass");
        Bitmap old = engine.control.getHostCursorBitmap();
        // Index 1 is the cursor, drawn after the desktop.
        assertEquals(old, drawn().get(1));

        Bitmap shape = engine.control.onCursorCreate(16, 16);
        engine.control.onCursorReady(shape, 8, 8);
        device.settle();
        assertEquals(shape, drawn().get(1));
        // The replaced cursor bitmap stays unrecycled right after the switch and is recycled only
        // after a later wait.
        assertFalse(old.isRecycled());
        device.waitFor(500);
        assertTrue(old.isRecycled());
    }

    @Test
    public void pinchOnTheCursorResizesItAndIsSaved() {
        open("office-pc.example.test", "office-pass");
        float fit = zoom()[0];
        // The pinch is centred on the view, where it lands on the cursor, so the cursor scale
        // grows and is stored while the desktop zoom stays at fit.
        pinch(desktop.getWidth() / 2f, desktop.getHeight() / 2f, 60);
        assertTrue(AppPreferences.getCursorScale(rd) > 1.2f);
        assertEquals(fit, zoom()[0], 1e-6);
    }

    @Test
    public void gesturesOffSendNothingToTheHost() {
        open("office-pc.example.test", "office-pass");
        // The item toggles a stored preference, and its checked state follows that preference.
        pick(R.id.rd_menu_gestures);
        assertFalse(AppPreferences.isGesturesEnabled(rd));
        assertFalse(menu().findItem(R.id.rd_menu_gestures).isChecked());
        tap(onScreen(400, 300));
        assertEquals(List.of(), received());

        pick(R.id.rd_menu_gestures);
        assertTrue(AppPreferences.isGesturesEnabled(rd));
        tap(onScreen(400, 300));
        assertEquals(List.of("mouse 400 300 0 0"), received());
    }

    @Test
    public void keyboardIconOpensTheKeyboardAndKeysReachTheHost() {
        open("office-pc.example.test", "office-pass");
        // Masking with SOFT_INPUT_MASK_ADJUST separates the adjust mode from the rest of
        // softInputMode.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                rd.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        device.click(R.id.keyboard_action);
        assertTrue(shadowOf((InputMethodManager) rd.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());

        for (int key : new int[] {KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_ENTER}) {
            rd.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            rd.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        // A key event built from a string carries characters instead of a key code, yet it is
        // expected to reach the host as a down and an up like the real keys.
        rd.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "é", 0, 0));
        // 97, 13 and 233 are the code points of a, carriage return and é. Each key gives a down
        // entry followed by an up entry, and only Enter has true as the last field.
        assertEquals(List.of("unicode 97 0xff0001 false", "unicode 97 0xc0ff0001 false",
                "unicode 13 0xff0001 true", "unicode 13 0xc0ff0001 true",
                "unicode 233 0xff0001 false", "unicode 233 0xc0ff0001 false"), received());
    }

    /** A narrow screen puts a WinCE host's buttons in the popup: the soft keys, not Menu. */
    @Test
    public void winceSkinButtonInThePopupSendsPressAndRelease() {
        open("handheld.example.test", "ce-pass");
        pick(R.id.rd_menu_toolbar);
        // On the default narrow screen, the soft key is not on the toolbar but behind the popup
        // button.
        assertEquals(View.GONE, rd.findViewById(R.id.toolbar_soft1).getVisibility());
        device.click(R.id.popup_bside_button);
        PopupWindow popup = rd.getPopupBside();
        assertTrue(popup.isShowing());
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.popup_menu).getVisibility());

        popup.getContentView().findViewById(R.id.popup_soft1).performClick();
        // One click on the popup's soft key sends a press and a release.
        assertEquals(List.of("unicode 112 0xff0001 true", "unicode 112 0xc0ff0001 true"), received());
    }

    /** A wide screen puts an Android host's buttons on the toolbar: Home, Back and Menu. */
    @Test
    @Config(qualifiers = "w400dp")
    public void androidSkinButtonsOnTheWideToolbar() {
        open("tablet.example.test", "tab-pass");
        pick(R.id.rd_menu_toolbar);
        // On the wide screen, only Home and Menu are shown; the soft key and the popup button are
        // not.
        for (int id : new int[] {R.id.toolbar_soft1, R.id.popup_bside_button, R.id.toolbar_home, R.id.toolbar_menu}) {
            assertEquals(id == R.id.toolbar_home || id == R.id.toolbar_menu, rd.findViewById(id).isShown());
        }
        device.click(R.id.toolbar_menu);
        assertEquals(List.of("unicode 93 0xff0001 true", "unicode 93 0xc0ff0001 true"), received());
    }

    @Test
    public void toolbarIsShownAndHiddenFromTheMenu() {
        open("office-pc.example.test", "office-pass");
        View toolbar = rd.findViewById(R.id.rd_toolbar);
        assertEquals(View.GONE, toolbar.getVisibility());
        pick(R.id.rd_menu_toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertFalse(AppPreferences.isToolbarHidden(rd));
        // The popup button stays gone for this host once the toolbar is visible.
        assertEquals(View.GONE, rd.findViewById(R.id.popup_bside_button).getVisibility());
        pick(R.id.rd_menu_toolbar);
        assertEquals(View.GONE, toolbar.getVisibility());
    }

    /** J63-J65: each toggle reaches the host and shows as checked; a second pick turns it off. */
    @Test
    public void blankLockAndMarkerToggles() {
        open("office-pc.example.test", "office-pass");
        int[] toggles = {R.id.rd_menu_blank_screen, R.id.rd_menu_lock_keyboard_mouse, R.id.rd_menu_marker_mode};
        for (int id : toggles) {
            pick(id);
            assertTrue(menu().findItem(id).isChecked());
        }
        // After all three picks, the latest toast is still the blank-screen one.
        assertEquals(rd.getString(R.string.rd_blank_screen_done), ShadowToast.getTextOfLatestToast());
        pick(R.id.rd_menu_lock_keyboard_mouse);
        assertFalse(menu().findItem(R.id.rd_menu_lock_keyboard_mouse).isChecked());
        // The host gets one message per pick, in pick order, carrying the new state.
        assertEquals(List.of("blank true", "lock true", "marker true", "lock false"), received());
    }

    @Test
    public void restartedHostDropsTheSession() {
        open("office-pc.example.test", "office-pass");
        pick(R.id.rd_menu_restart_host);
        // The session does not end at once: the screen stays on top until the wait lets the host's
        // restart close it.
        assertSame(rd, device.top());
        device.waitFor(1000);
        assertTrue(rd.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DisconnectDialog);
    }

    /** J67-J69: lock host, refresh, clipboard from the host and to it. */
    @Test
    public void lockRefreshAndClipboard() throws Exception {
        open("office-pc.example.test", "office-pass");
        pick(R.id.rd_menu_lock_host);
        File trace = File.createTempFile("dtl", ".log");
        NativeGuest.saveDtlLog(trace.getPath());
        List<String> lines = Files.readAllLines(trace.toPath());
        // Locking the host shows up only in the native trace, whose last line is expected to name
        // the script command.
        assertTrue(lines.get(lines.size() - 1).endsWith("script command 3"));

        // The wait lets redraws already under way finish, so the count taken next holds only
        // earlier codes.
        device.waitFor(300);
        int redraws = engine.codes().size();
        pick(R.id.rd_menu_refresh);
        device.waitFor(200);
        int redraw = engine.codes().get(engine.codes().size() - 1);
        // Refresh must add at least one code, and the newest must be one of the two redraw codes.
        assertTrue(engine.codes().size() > redraws && (redraw == 302 || redraw == 303));

        ClipboardManager clipboard = (ClipboardManager) rd.getSystemService(Context.CLIPBOARD_SERVICE);
        pick(R.id.rd_menu_clipboard_receive);
        assertEquals("Quarterly report, draft 3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        clipboard.setPrimaryClip(ClipData.newPlainText("", "Minutes"));
        pick(R.id.rd_menu_clipboard_send);
        // Clearing the local clipboard before receiving again shows that the text came back from
        // the host and was not left over from the send.
        clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        pick(R.id.rd_menu_clipboard_receive);
        assertEquals("Minutes", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Back leaves the session paused (it opens again on resume); Disconnect ends it. */
    @Test
    public void backLeavesTheSessionAndDisconnectEndsIt() {
        open("office-pc.example.test", "office-pass");
        WGuestControl control = engine.control;
        device.back();
        assertTrue(device.top() instanceof MainActivity);
        // After back, the remote-desktop session, mask 1, is still open.
        assertEquals(1, control.getSessionMask());

        control.resumeSession(1);
        rd = (RemoteDesktopActivity) device.settle().top();
        pick(R.id.rd_menu_disconnect);
        assertTrue(device.top() instanceof MainActivity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DisconnectDialog);
        // Disconnect also removes the control from the lookup by key.
        assertNull(WGuestControl.getControlByKey(control.getKey()));
    }

    /** The chat of the menu opens over this screen, which MainActivity no longer hears for. */
    @Test
    public void chatFromTheMenuOpensOverTheRemoteScreen() {
        open("office-pc.example.test", "office-pass");
        pick(R.id.rd_menu_chat);
        Activity chat = device.top();
        assertTrue(chat instanceof ChatActivity);
        // The chat screen finds the session through the control's key, passed in the
        // ConnectionControl extra.
        assertEquals(engine.control.getKey(), chat.getIntent().getIntExtra("ConnectionControl", 0));
        device.back();
        assertTrue(device.top() instanceof RemoteDesktopActivity);
    }
}
