package com.prileza.wsmguest.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.prileza.utils.SkinButtonsManager;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.R;
import com.prileza.wsmguest.service.RemoteDesktopService;
import com.prileza.wsmguest.service.SessionListener;
import com.prileza.wsmguest.ui.views.RemoteDesktopImageView;
import com.prileza.wsmguest.util.AppPreferences;
import com.prileza.wsmguest.util.DeviceInfo;
import com.prileza.wsmguest.util.SoftKeyboardHelper;
import com.prileza.wsmguest.wguest.WGuestControl;

/**
 * Remote control screen for one session. As in ChatActivity, the session is picked by the
 * "ConnectionControl" extra and the activity only reacts to messages whose obj is that control:
 * 305 brings a new host screen bitmap, 302 and 303 changed parts of it, 304 the host cursor,
 * 112 and 113 the result of the blank-screen command; 104, and 501 for the remote desktop
 * session, end the screen. The options menu holds the commands for the host.
 */
public class RemoteDesktopActivity extends Activity implements SessionListener {
	/**
	 * Off by default; logDebug writes nothing unless this is set to true.
	 */
	private static boolean debugLogging = false;

	WGuestControl control = null;

	SoftKeyboardHelper keyboardHelper;

	private RemoteDesktopImageView desktopView;
	private View toolbar;
	private PopupWindow popupBside;
	private SkinButtonsManager skinButtons;

	private static void logDebug(String message) {
		if (debugLogging) WLog.v("RemoteDesktopActivity: " + message);
	}

	public PopupWindow getPopupBside() {
		return popupBside;
	}

	public boolean isWinceHost() {
		return control.isHostWinCE();
	}

	public boolean isAndroidHost() {
		return control.isHostAndroid();
	}

	@Override
	public final void handleMessage(Message msg) {
		// Reference comparison: messages for other connections, or arriving while control is still
		// null, are dropped.
		if (control != msg.obj)
			return;
		logDebug("handleMessage msg = " + msg);
		switch (msg.what) {
			// new host screen bitmap
			case 305:
				desktopView.setBitmap(RemoteDesktopService.getPreviewBitmap());
				break;
			// changed parts of the host screen: at once (302) or gathered for 200 ms (303)
			case 302:
			case 303:
				// Taking the region also resets the queue, so it asks for the next 302 or 303
				// again.
				desktopView.takeDirtyRegion(control.getBitmapInvalidateQueue());
				break;
			// host cursor shape
			case 304:
				desktopView.setHostCursor(control.getHostCursorBitmap(), control.getHostCursorHotspot());
				break;
			// blank screen done / failed; arg1 0 = blank, 1 = show again
			case 112:
				Toast.makeText(this, msg.arg1 == 0 ? R.string.rd_blank_screen_done : R.string.rd_unblank_screen_done, Toast.LENGTH_SHORT).show();
				break;
			case 113:
				Toast.makeText(this, msg.arg1 == 0 ? R.string.rd_blank_screen_failed : R.string.rd_unblank_screen_failed, Toast.LENGTH_SHORT).show();
				break;
			// connection dropped: MainActivity shows why, as it does for ChatActivity
			case 104: {
				finish();
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra(MainActivity.disconnectReasonExtra, msg.getData());
				// Brings an existing MainActivity to the front instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;
			// chat started from the menu: MainActivity, covered by this screen, does not hear 401
			case 401:
				// Same extra name and key that onResume reads back through getControlByKey.
				startActivity(new Intent(this, ChatActivity.class).putExtra("ConnectionControl", control.getKey()));
				break;
			// session stopped; while the connection is closing, 104 is still to come
			case 501:
				// arg1 is the session type; 1 is the remote desktop session, as in
				// pauseSession(1).
				if (msg.arg1 == 1 && !control.isConnectionClosing())
					finish();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_desktop);

		desktopView = (RemoteDesktopImageView) findViewById(R.id.remote_desktop_view);
		toolbar = findViewById(R.id.rd_toolbar);
		popupBside = new PopupWindow(getLayoutInflater().inflate(R.layout.remote_desktop_popup, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// With a background, a touch outside the popup closes it.
		popupBside.setBackgroundDrawable(new ColorDrawable(0xE0303030));
		skinButtons = new SkinButtonsManager(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		logDebug("onPause");
		// The listener is removed here, so messages sent while paused, a 305 included, are not
		// received.
		RemoteDesktopService.getCurrentService().removeSessionListener(this);
		keyboardHelper.detach();
		popupBside.dismiss();

		// control is null when the key lookup in onResume failed and the screen is finishing.
		if (control != null) {
			// The same number as resumeSession in onResume.
			control.pauseSession(1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		logDebug("onResume");

		// A new helper on every resume, paired with detach in onPause.
		keyboardHelper = new SoftKeyboardHelper(this);
		keyboardHelper.attach();

		// The default 0 goes to getControlByKey like any key; a null result ends the screen.
		int controlKey = getIntent().getIntExtra("ConnectionControl", 0);
		control = WGuestControl.getControlByKey(controlKey);
		if (control == null) {
			finish();
		} else {
			setTitle(control.getAddress());
			desktopView.setControl(control);
			// Read directly, since a new bitmap sent while paused was never received.
			desktopView.setBitmap(RemoteDesktopService.getPreviewBitmap());
			desktopView.setHostCursor(control.getHostCursorBitmap(), control.getHostCursorHotspot());
			// Changes drawn while the screen was away; this also lets the queue send 302 again.
			desktopView.takeDirtyRegion(control.getBitmapInvalidateQueue());
			updateToolbar();
			control.checkConnection();
			// Added before resumeSession(1) so messages the resumed session sends are heard.
			RemoteDesktopService.getCurrentService().addSessionListener(this);
			control.resumeSession(1);
			desktopView.requestFocus();
			if (control.getRCOnScreenKeyboardAtStartup())
				keyboardHelper.showKeyboard();
		}
	}

	/**
	 * The toolbar follows the saved preference. Its popup button is shown only where the skin
	 * buttons go to the popup: a narrow screen and a WinCE or Android host.
	 */
	private void updateToolbar() {
		toolbar.setVisibility(AppPreferences.isToolbarHidden(this) ? View.GONE : View.VISIBLE);
		// Example: a 360 dp wide screen with an Android host shows the button; at 361 dp it is
		// hidden.
		boolean popupUsed = DeviceInfo.getScreenDp(this).x <= 360 && (isWinceHost() || isAndroidHost());
		findViewById(R.id.popup_bside_button).setVisibility(popupUsed ? View.VISIBLE : View.GONE);
		skinButtons.updateLayout();
	}

	/** android:onClick of the skin buttons (toolbar and popup); the view's tag is the key code. */
	public void onSkinButtonClick(View view) {
		// Integer.decode takes hex tags such as "0x0D" as well as decimal ones.
		control.sendSkinButton(Integer.decode((String) view.getTag()));
	}

	public void onPopupBsideClick(View view) {
		if (popupBside.isShowing())
			popupBside.dismiss();
		else
			popupBside.showAsDropDown(view);
	}

	public void onKeyboardClick(View view) {
		// The soft keyboard types into the desktop view, whose key events come back here.
		desktopView.requestFocus();
		keyboardHelper.toggleKeyboard();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// With no control, every key takes the normal Android path.
		if (control != null && sendKey(event))
			return true;
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Sends a typed key to the host as press and release when it goes down: keys with a Windows
	 * virtual-key code in native keyboard mode (as sendSkinButton does), characters as Unicode.
	 * Keys with neither, such as Back or volume, are left to Android.
	 */
	private boolean sendKey(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE && event.getCharacters() != null) {
			String text = event.getCharacters();
			// offsetByCodePoints steps over surrogate pairs, so a character outside the BMP is
			// sent as one code point.
			for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1))
				sendUnicode(text.codePointAt(i));
			return true;
		}
		int virtualKey = virtualKey(event.getKeyCode());
		int unicode = event.getUnicodeChar();
		// Returning false leaves the key to Android.
		if (virtualKey == 0 && unicode == 0)
			return false;
		// Up events are consumed but send nothing, since the down already sent press and release;
		// auto-repeat downs send again.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (virtualKey != 0)
				control.sendSkinButton(virtualKey);
			else
				sendUnicode(unicode);
		}
		return true;
	}

	private void sendUnicode(int code) {
		// Called twice per code point to send press and release, as described for sendKey.
		control.SendUnicode(code, 0xFF0001, false);
		control.SendUnicode(code, 0xC0FF0001, false);
	}

	private static int virtualKey(int keyCode) {
		// Windows virtual-key codes; 0 means none, and sendKey then falls back to the character.
		switch (keyCode) {
			case KeyEvent.KEYCODE_DEL: return 0x08;
			case KeyEvent.KEYCODE_TAB: return 0x09;
			case KeyEvent.KEYCODE_ENTER: return 0x0D;
			case KeyEvent.KEYCODE_ESCAPE: return 0x1B;
			case KeyEvent.KEYCODE_DPAD_LEFT: return 0x25;
			case KeyEvent.KEYCODE_DPAD_UP: return 0x26;
			case KeyEvent.KEYCODE_DPAD_RIGHT: return 0x27;
			case KeyEvent.KEYCODE_DPAD_DOWN: return 0x28;
			case KeyEvent.KEYCODE_FORWARD_DEL: return 0x2E;
			default: return 0;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.remote_desktop, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (control != null) {
			// Toggles show the control's state each time the menu opens; without a control only
			// the two preferences are set.
			menu.findItem(R.id.rd_menu_blank_screen).setChecked(control.isScreenBlanked());
			menu.findItem(R.id.rd_menu_lock_keyboard_mouse).setChecked(control.isKeyboardAndMouseLocked());
			menu.findItem(R.id.rd_menu_marker_mode).setChecked(control.isMarkerModeStarted());
		}
		menu.findItem(R.id.rd_menu_gestures).setChecked(AppPreferences.isGesturesEnabled(this));
		menu.findItem(R.id.rd_menu_toolbar).setChecked(!AppPreferences.isToolbarHidden(this));
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * A non-zero result of a host command is shown as a failure. The blank-screen result comes
	 * back later as 112 or 113; the checked toggles show the state on the next menu opening.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays 0 for commands that return no result, so no failure toast follows.
		int res = 0;
		switch (item.getItemId()) {
			case R.id.rd_menu_blank_screen:
				control.toggleBlankScreen();
				break;
			case R.id.rd_menu_lock_keyboard_mouse:
				res = control.sendLockKeyboardAndMouse();
				break;
			case R.id.rd_menu_marker_mode:
				res = control.sendMarkerMode();
				break;
			case R.id.rd_menu_refresh:
				res = control.SendRefreshScreen();
				break;
			case R.id.rd_menu_clipboard_send:
				res = control.ClipboardSend();
				break;
			case R.id.rd_menu_clipboard_receive:
				res = control.ClipboardReceive();
				break;
			case R.id.rd_menu_restart_host:
				res = control.restartHost();
				break;
			case R.id.rd_menu_lock_host:
				res = control.lockHost();
				break;
			case R.id.rd_menu_chat:
				// Starts the chat session, or resends 401 for a paused one; the chat screen opens on 401.
				res = control.resumeSession(4);
				break;
			case R.id.rd_menu_gestures:
				// Android does not flip the check on a tap, so isChecked is the old state and the
				// new value is its inverse.
				AppPreferences.setGesturesEnabled(this, !item.isChecked());
				break;
			case R.id.rd_menu_toolbar:
				// Checked means shown, so a tap on a checked item hides the toolbar.
				AppPreferences.setToolbarHidden(this, item.isChecked());
				updateToolbar();
				break;
			case R.id.rd_menu_disconnect:
				res = control.disconnect();
				break;
			default:
				// Ids not handled above go to the base class, and no toast is shown.
				return super.onOptionsItemSelected(item);
		}
		if (res != 0)
			Toast.makeText(this, getString(R.string.rd_command_failed, res), Toast.LENGTH_SHORT).show();
		return true;
	}
}
