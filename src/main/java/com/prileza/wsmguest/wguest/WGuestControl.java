/*
 * Manages one native remote-control connection. Each instance loads connection properties, creates
 * a native handle from them and registers itself in a static key map, so a control can be found by
 * key, by address and profile, or by profile file. Public requests (open, connect, login,
 * sessions, blank screen, keyboard lock, chat) go to native methods. The on* methods update fields
 * such as session state, flags and chat history, and report changes as numbered Messages to
 * RemoteDesktopService's handler, with this control as obj. The usual order is newInstance,
 * startNewConnection, onOpenResult running connect, onConnected starting the first session, then
 * onDisconnected or onCloseResult ending in close and destroy; disableEvents suppresses every
 * outgoing message.
 */
package com.prileza.wsmguest.wguest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.prileza.app.CurrentApplication;
import com.prileza.utils.NativeGuest;
import com.prileza.utils.XmlConfigGuest;
import com.prileza.utils.XmlConfigPhbook;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.R;
import com.prileza.wsmguest.AppMode;
import com.prileza.wsmguest.model.ChatMessage;
import com.prileza.wsmguest.service.RemoteDesktopService;
import com.prileza.wsmguest.util.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WGuestControl
{
	/**
	 * A compile-time false constant, so every verbose logging block below is skipped.
	 */
	private static final boolean ENABLE_VERBOSE = false;
	
	/**
	 * Handle returned by nativeInit; destroy sets it back to 0.
	 */
	private long mNativePtr;
	/**
	 * Pre-incremented before use, so the first key is 1 and a key is never handed out twice in one
	 * process.
	 */
	private static int sKeyCounter = 0;
	private int mKey;
	/**
	 * Raw map from boxed Integer key to control; entries leave it only through destroy or
	 * unmapWGModel.
	 */
	private static HashMap sControlMap = new HashMap();
	/**
	 * Session type to WGuestSession. getOrCreateSession fills it lazily and close empties it.
	 */
	private HashMap sessionMap = new HashMap();
	/**
	 * Stored by startNewConnection and started by onConnected once the connection is up.
	 */
	private int mStartSessionType;
	private XmlConfigPhbook mPhbook;
	private com.prileza.wsmguest.ui.DirtyRegionQueue mBitmapInvalidateQueue;
	private Bitmap mHostCursorBitmap;
	/**
	 * getHostCursorHotspot hands out copies, so callers cannot move this point.
	 */
	private Point mHostCursorHotspot;
	private ArrayList chatMessagesList;
	private Point mHostScreenBitmapSize;
	private Matrix mDesktopScale;
	private Point mCursorPosition;
	private int hostType;
	
	private boolean keyboardLocked;
	private boolean screenBlanked;
	private boolean markerModeStarted;
	/**
	 * Makes the profile's blank-screen and keyboard-lock settings apply only on the first start of
	 * session type 1.
	 */
	private boolean rdSessionInitialized = false; 
	/**
	 * Only onDisconnected sets this. Once it is set, getSessionMask returns 0 and checkConnection
	 * re-sends message 104.
	 */
	private Bundle disconnectedData = null;
	/**
	 * Makes getRCOnScreenKeyboardAtStartup answer from the profile only once.
	 */
	private boolean keyboardChecked = false;
	boolean disconnected = false;
	private boolean opened = false;
	/**
	 * When this is true as the open result arrives, onOpenResult closes the connection instead of
	 * connecting.
	 */
	private boolean forceClose = false;
	/**
	 * Type and reason of the last login request that needed user input. askCredentials replays it,
	 * and it is cleared when stored credentials were sent automatically.
	 */
	protected Bundle pendingLoginInfo;
	boolean disableEvents = false;
	public boolean credentialsNeeded = false;
	private boolean connectionClosing = false;
	/**
	 * 0 while a blank request is in flight, 1 while an unblank request is; each finish or failure
	 * path sets it to -1.
	 */
	private int activeBlankScreenCommand = 0;
	/**
	 * Set after the monitor driver installed, so a second result of 1 from onBlankScreenResult is
	 * treated as an error instead of installing again.
	 */
	private boolean isBlankScreenSecondStep = false;
	
	private int accessPrivileges;
	
	/**
	 * Private; newInstance is the entry point. The native handle is built from the phbook's native
	 * pointer, so the properties must be loaded before nativeInit runs.
	 */
	private WGuestControl()
	{
		mPhbook = new XmlConfigPhbook();
		mBitmapInvalidateQueue = new com.prileza.wsmguest.ui.DirtyRegionQueue();
		mHostScreenBitmapSize = new Point();
		mHostCursorHotspot = new Point();
		RemoteDesktopService service = RemoteDesktopService.getCurrentService();
		// A nonzero loadFile result means the saved defaults could not be read, so built-in
		// defaults are used instead.
		if (mPhbook.loadFile(com.prileza.wsmguest.util.DeviceInfo.getPrivateConfigFolder(service) + "/DefaultConnectionProperties.xml") != 0)
			mPhbook.loadDefault();
		
		mNativePtr = nativeInit(mPhbook.getNativePtr());
		mKey = ++sKeyCounter;
		sControlMap.put(mKey, this);
		chatMessagesList = new ArrayList();
	}
	
	/**
	 * Counts registered controls whose disconnected flag is false. A control stays in the map
	 * until it is destroyed or unmapped.
	 */
	public static int getActiveConnectionsCount()
	{
		int count = 0;
		Iterator it = sControlMap.entrySet().iterator();      
		while(it.hasNext())
		{
			Map.Entry entry = (Map.Entry) it.next();
			WGuestControl control = (WGuestControl) entry.getValue();
			if(!control.isDisconnected())
				count++;
		}
		return count;
	}
	
	/**
	 * Compares addresses ignoring case and profiles exactly, and returns the first match that is
	 * not disconnected, or null. HashMap order decides which match wins when several qualify. A
	 * null address argument throws NullPointerException at toLowerCase.
	 */
	public static WGuestControl getByAddressAndProfile(String address, String profile)
	{
		Iterator it = sControlMap.entrySet().iterator();      
		while(it.hasNext())
		{
			Map.Entry entry = (Map.Entry) it.next();
			WGuestControl control = (WGuestControl) entry.getValue();
			String controlAddress = control.getAddress().toLowerCase();
			String controlProfile = control.getProfile();
			if(	controlAddress.equals(address.toLowerCase()) &&
				controlProfile.equals(profile))
			{
				// Return if found connection is not disconnected
				if(!control.isDisconnected()) {
					return control;
				}
			}
		}
		return null;
	}
	
	/**
	 * Loads the file into a temporary phbook only to read its address and profile. Any nonzero
	 * load result is logged and gives null.
	 */
	public static WGuestControl getByProfilePath(String path)
	{
		// Load Connection Properties
		int res;
		XmlConfigPhbook tempPhbook = new XmlConfigPhbook();
		res = tempPhbook.loadFile(path);
		if (res != 0 )
		{
			WLog.e("Error while getting WGuestControl by profile path.\nPath = " + path + " result code = " + res);
			return null;
		}
		return getByAddressAndProfile(tempPhbook.getAddress(), tempPhbook.getProfile());
	}
	
	/**
	 * Gives null for an unknown key or for a control already destroyed or unmapped.
	 */
	public static WGuestControl getControlByKey(int key)
	{
		return (WGuestControl)sControlMap.get(key);
	}
	
	/**
	 * The bundle travels as the Message's data and the control as its obj; nothing is posted while
	 * disableEvents is true.
	 */
	final void sendMessage(int what, Bundle bundle)
	{
		if (ENABLE_VERBOSE)
			WLog.d("sendMessage, " + what + ", " + bundle);
		if(disableEvents == false)
		{
			Message message = RemoteDesktopService.getMessageHandler().obtainMessage(what, this);
			message.setData(bundle);
			message.sendToTarget();
		}
	}
	
	private void sendMessage(int what)
	{
		if(disableEvents == false)
		{
			RemoteDesktopService.getMessageHandler().obtainMessage(what, this).sendToTarget();
		}
	}
	
    /**
     * Same as the bundle variant, but the values go into the Message's arg1 and arg2.
     */
    private void sendMessage(int what, int arg1, int arg2)
    {
    	if (ENABLE_VERBOSE)
    		WLog.d("sendMessage, " + what + ", " + arg1 + ", " + arg2);
		if(disableEvents == false)
		{
			Handler handler = RemoteDesktopService.getMessageHandler();
			Message msg = handler.obtainMessage(what, arg1, arg2, this);
			msg.sendToTarget();
		}
    }

	private native long nativeInit(long phbookNativePtr);
	private native void nativeDestroy();
	private native int nativeOpen(String bluetoothName);
	private native int nativeClose();
	private native int nativeConnect(String licenseKey);
	private native int nativeDisconnect();
	private native int nativeStartSession(int sessionType);
	private native int nativeStopSession(int sessionType);
	private native int nativeSendLoginPassword(String password);
	private native int nativeSendLoginWindows(String domain, String username, String password);
	private native int nativeSendLoginPrileZa(String username, String password, String NSSDomain);
	private native int nativeSendLoginLdap(String domain, String username, String password);
	private native int nativeSendChatMessage(String message);
	public native int SendScriptCommand(int script);
	private native int SendLockKeyboardAndMouse(boolean lock);
	private native int SendBlankScreen(boolean blank);
	private native int SendInstallMonitorDriver();
	private native int SendMarkerMode(boolean start);
	public native void SendMouseEvent(int x, int y, int buttons, int wheel);
	public native int ClipboardReceive();
	public native int ClipboardSend();
	public native int SendScancodes(char ascCodes[], int size_buf_in);
	public native int SendUnicode(int uniCode, int keyflag, boolean isNativeKeyboardMode);
	public native int SendRefreshScreen();

	/**
	 * Drops everything up to and including the first newline, then one trailing newline. Example:
	 * "hdr\nhello\n" becomes "hello". A newline at index 0 is kept because offset must be > 0. An
	 * empty string, or one left empty after the header, gives "".
	 */
	private static String extractChatText(String message) 
	{
		int offset = message.indexOf("\n");
		if(offset > 0) {
			message = message.substring(offset + 1);
		}
		if(message.endsWith("\n"))
			message = message.substring(0, message.length() - 1);
		return message;
	}
	
	/**
	 * The type values come from the login callbacks: 1 password, 2 PrileZa, 3 Windows, 4 LDAP.
	 */
	private void setPendingLogin(int type, int reason)
	{
		pendingLoginInfo = new Bundle();
		pendingLoginInfo.putInt("type", type);
		pendingLoginInfo.putInt("reason", reason);
	}
	
	/**
	 * Session type 1 posts 301 and type 4 posts 401; any other type leaves the code at 0, so
	 * nothing is posted.
	 */
	private void sendStartMessage(int sessionType) 
	{
		if (ENABLE_VERBOSE)
			WLog.d("sendStartMessage (sessionType = " + sessionType + ")");
		int startSessionMessage = 0; 
		switch(sessionType) {
			case 1:
				startSessionMessage = 301;
				break;
			case 4:
				startSessionMessage = 401;
				break;
		}
		if(startSessionMessage > 0) {
			sendMessage(startSessionMessage);
		}
	}
	
	/**
	 * Posts 201 with the pending login type and reason in arg1 and arg2; does nothing when no
	 * login is pending.
	 */
	public void askCredentials()
	{
		if(pendingLoginInfo != null)
		{
			int type = pendingLoginInfo.getInt("type");
			int reason = pendingLoginInfo.getInt("reason");
			sendMessage(201, type, reason);
		}
	}

	/**
	 * Returns true while no disconnect has been recorded. Otherwise it posts the saved disconnect
	 * bundle again as 104 and returns false.
	 */
	public boolean checkConnection()
	{
		if(disconnectedData == null)
			return true;
		sendMessage(104, disconnectedData);
		return false;
	}
	
	/**
	 * Resets the open flags and drops every session object before asking native code to close, and
	 * returns the native result.
	 */
	public int close()
	{
		RemoteDesktopService.ensureServiceThread();
		forceClose = false;
		opened = false;
		sessionMap.clear();
		int res = 0;
		res = nativeClose();
		return res;
	}
	
	/**
	 * When a license check is required, result 1 is accepted only while the trial period value is
	 * above 0, and result 2 is refused. Both refusals return 12, which onOpenResult answers with
	 * message 111 and close. Any other check result, or no check at all, passes the key (possibly
	 * empty) to nativeConnect.
	 */
	public int connect()
	{
		RemoteDesktopService.ensureServiceThread();
		String licenseKey = "";
		if (AppMode.isLicenseCheckRequired())
		{
			licenseKey = AppPreferences.getLicenseKey(CurrentApplication.getAppContext());
			int licCheck = XmlConfigGuest.checkLicense(licenseKey);
			switch (licCheck)
			{
				case 1:
					long licCheckTrial = XmlConfigGuest.checkLicenseTrialPeriod(licenseKey);
					if (0 >= licCheckTrial) {
						return 12;
					}
					break;
				case 2:
					return 12;
				default:
					break;
			}			
		}
		return nativeConnect(licenseKey);
	}
	
	public XmlConfigPhbook connectionProps()
	{
		return mPhbook;
	}
	
	/**
	 * After this call mPhbook is null, so getAddress, getProfile and other phbook-based methods
	 * throw. Only the key-based methods below remain usable.
	 */
	public void destroy()
	{
		nativeDestroy();
		sControlMap.remove(Integer.valueOf(mKey));
		mNativePtr = 0L;
		mPhbook.destroy();
		mPhbook = null;
		RemoteDesktopService.getCurrentService();
		RemoteDesktopService.onConnectionEnded(this);
	}
	
	/**
	 * Takes the control out of the key map, so getControlByKey no longer finds it: destroy() does
	 * this too, and this also covers a connection whose close is never reported. Uses only the
	 * key, so it is safe after destroy().
	 */
	void unmapWGModel()
	{
		sControlMap.remove(Integer.valueOf(mKey));
	}
	
	/**
	 * Deletes the snapshot files of this connection, "snapshot_<key>.<extension>" in the app's
	 * cache folder. Uses only the key, so it is safe after destroy().
	 */
	void deleteOldSnapshotFiles()
	{
		// listFiles returns null when the directory cannot be listed, in which case nothing is
		// deleted.
		java.io.File[] files = CurrentApplication.getAppContext().getCacheDir().listFiles();
		if (files == null)
			return;
		for (java.io.File file : files)
		{
			// The dot in the prefix keeps key 1 from matching, for example, "snapshot_12.png".
			if (file.getName().startsWith("snapshot_" + mKey + "."))
				file.delete();
		}
	}
	
	/**
	 * Opens RemoteDesktopActivity for this control's key without looking the control up first (it
	 * may be unmapped by now); the activity finishes by itself when the control is gone or
	 * disconnected. Uses only the key, so it is safe after destroy().
	 */
	void showRemoteDesktopActivityNoModelCheck()
	{
		Context context = CurrentApplication.getAppContext();
		android.content.Intent intent = new android.content.Intent(context, com.prileza.wsmguest.ui.RemoteDesktopActivity.class);
		intent.putExtra("ConnectionControl", mKey);
		// NEW_TASK is needed because the intent starts from the application context.
		// REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
		intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}
	
	public int disconnect()
	{
		return disconnect(0);
	}
	
	/**
	 * A connection that never opened is just closed, and the result is 0. Otherwise the method
	 * posts disconnectMessage (108 when 0 is given) and returns nativeDisconnect's result.
	 */
	public int disconnect(int disconnectMessage)
	{
		RemoteDesktopService.ensureServiceThread();
		int res = 0;
		if(!opened)
		{
			close();
			res = 0;
		}
		else
		{
            // new Handler() binds to the calling thread's Looper, so the ControlUpdateTask runs on
            // this thread 3000 ms later.
            new Handler().postDelayed(new ControlUpdateTask(this), 3000L);
			if(disconnectMessage == 0)
				disconnectMessage = 108;
			sendMessage(disconnectMessage);
			if(!opened)
				forceClose = true;
			res = nativeDisconnect();
		}
		return res;
	}
	
	public int getAccessPrivileges()
	{
		return accessPrivileges;
	}

	public String getAddress()
	{
		return mPhbook.getAddress();
	}
	
	public com.prileza.wsmguest.ui.DirtyRegionQueue getBitmapInvalidateQueue()
	{
		return mBitmapInvalidateQueue;
	}
	
	public ArrayList getChatMessagesList()
	{
		return chatMessagesList;
	}
	
	public Point getCursorPosition()
	{
		return mCursorPosition;
	}
	
	public Matrix getDesktopScale()
	{
		return mDesktopScale;
	}
	
	public Bitmap getHostCursorBitmap()
	{
		return mHostCursorBitmap;
	}
	
    public Point getHostCursorHotspot()
    {
    	return new Point(this.mHostCursorHotspot);
    }
    
	public int getKey()
	{
		return mKey;
	}
	
	public String getProfile()
	{
		return mPhbook.getProfile();
	}
	
	/**
	 * Only the first call reads the profile setting; every later call returns false.
	 */
	public boolean getRCOnScreenKeyboardAtStartup()
	{
		if(keyboardChecked)
			return false;
		keyboardChecked = true;
		return mPhbook.getRCOnScreenKeyboardAtStartup();
	}
	
	/**
	 * ORs the mode of each running session; for example, running sessions with modes 1 and 4 give
	 * 5. A recorded disconnect forces 0 whatever the sessions say.
	 */
	public int getSessionMask()
	{
		int mask = 0;
		if(disconnectedData != null)   
			return 0;
		for(Iterator iterator = sessionMap.entrySet().iterator(); iterator.hasNext();)
		{
			java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
			WGuestSession session = (WGuestSession)entry.getValue();
			if (ENABLE_VERBOSE)
				 WLog.d("session = " + session);
			if(session.isRunning())
				mask |= session.mode;
		}
		return mask;
	}
	
	/**
	 * Keys are autoboxed Integers, matching the keys used by put below.
	 */
	private WGuestSession getOrCreateSession(int sessionType)
	{
		WGuestSession session = (WGuestSession)sessionMap.get(sessionType);
		if(session == null)
		{
			session = new WGuestSession(sessionType);
			sessionMap.put(sessionType, session);
		}
		return session;
	}
	
	public boolean isConnectionClosing()
	{
		return connectionClosing;
	}
	
	public boolean isDisconnected()
	{
		return disconnected;
	}
	
	public boolean isHostAndroid() {
		return hostType == 12;
	}
	
	public boolean isHostWinCE() {
		return hostType == 4;
	}
	
	public boolean isKeyboardAndMouseLocked()
	{
		return keyboardLocked;
	}
	
	public boolean isMarkerModeStarted()
	{
		return markerModeStarted;
	}
	
	public boolean isScreenBlanked()
	{
		return screenBlanked;
	}
	
	public int lockHost()
	{
		return SendScriptCommand(3);
	}
	
	public void onBitmapDestroy()
	{
	}
	
	/**
	 * Records the host screen size, takes the bitmap from the service, posts 305 and returns that
	 * bitmap.
	 */
	public Bitmap onBitmapCreate(int width, int height)
	{
		if (ENABLE_VERBOSE)
			WLog.d("onBitmapCreate, w = " + width + ", h = " + height);
		mHostScreenBitmapSize.set(width, height);
	    Bitmap bitmap = RemoteDesktopService.createPreviewBitmap(width, height);
	    sendMessage(305);
		return bitmap;
	}
	
	public void onBitmapDraw(int x, int y, int width, int height)
	{
		// Width and height are turned into right and bottom edges: x=10, y=20, w=30, h=40 gives
		// the region (10,20)-(40,60).
		int code = mBitmapInvalidateQueue.addRegion(x, y, x+width, y+height);
		switch(code)
		{
		case 0:
			// This path uses the handler directly to get the 200 ms delay, so it has to repeat the
			// disableEvents check itself. A result of 1 instead posts 302 at once, and any other
			// result posts nothing.
			if(disableEvents == false)	{
				Handler handler = RemoteDesktopService.getMessageHandler();
				Message sendMsg = handler.obtainMessage(303, this);
				handler.sendMessageDelayed(sendMsg, 200L);
			}
			break;

		case 1:
			sendMessage(302);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Result 0: posts 112 with the command, and screenBlanked becomes true only when the command
	 * was 0. Result 1 on the first step: asks the host to install its monitor driver, and
	 * onInstallMonitorDriverResult retries. Any other result, or 1 on the second step, posts 113.
	 * Each finish or failure sets the command back to -1.
	 */
	public void onBlankScreenResult(int res)
	{
		if(res == 0) 
		{
			sendMessage(112, activeBlankScreenCommand, 0);
			screenBlanked = activeBlankScreenCommand == 0;
			activeBlankScreenCommand = -1;
		}
		else if(res == 1 && !isBlankScreenSecondStep)
		{
			int installResult = SendInstallMonitorDriver();
			if(installResult != 0)
			{
				sendMessage(113, activeBlankScreenCommand, 0);
				activeBlankScreenCommand = -1;
				WLog.w("Failed to send install driver: " + installResult);
			}
		} 
		else 
		{
			sendMessage(113, activeBlankScreenCommand, 0);
			activeBlankScreenCommand = -1;
			WLog.w("Blanks screen error: " + res + ", secondStep: " + isBlankScreenSecondStep);
		}
	}
	
	/**
	 * The header line is stripped before the text is stored as an incoming message (false) and
	 * posted as 403. font is used only for logging.
	 */
	public void onChatMessageIn(String message, String font)
	{
		message = extractChatText(message);
		if (ENABLE_VERBOSE)
			WLog.d("onChatMessageIn " + message + " | font = " + font);
		Bundle bundle = new Bundle();
		bundle.putString("text", message);
		chatMessagesList.add(new ChatMessage(message, false));
		sendMessage(403, bundle);
	}
	
	/**
	 * Outgoing text is only added to the history; no message is posted.
	 */
	public void onChatMessageOut(String message, String font)
	{
		message = extractChatText(message);
		if (ENABLE_VERBOSE)
			WLog.d("onChatMessageOut " + message + " | font = " + font);
		chatMessagesList.add(new ChatMessage(message, true));
	}
	
	public void onClipboardTransfer(int i, int j, int k)
	{
	}
	
	public void onClipboardTransferEnd(boolean copied)
	{
	}
	
	/**
	 * Ends in destroy, so the control cannot be used after a close result.
	 */
	public void onCloseResult(boolean success)
	{
		if (ENABLE_VERBOSE)
			 WLog.d("onCloseResult (success:" + success + ")");
		RemoteDesktopService.ensureServiceThread();
		opened = false;
		destroy();
	}
	
	/**
	 * Stores the privileges and host type, posts 105, then starts the session type saved by
	 * startNewConnection.
	 */
	public void onConnected(int accessPrivileges, int i, int hostType)
	{
		RemoteDesktopService.ensureServiceThread();
		this.accessPrivileges = accessPrivileges;
		sendMessage(105);
		this.hostType = hostType;
		startSession(mStartSessionType);
		
	}
	
	public Bitmap onCursorCreate(int width, int height)
	{
		if (ENABLE_VERBOSE)
			WLog.d("onCursorCreate # " + width + ":" + height);
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * The new cursor is installed and 304 posted before the old bitmap is handed to
	 * BitmapRecycleTask with a 500 ms delay instead of at once. The first cursor has no old bitmap
	 * to pass on.
	 */
	public void onCursorReady(Bitmap bitmap, int hotspotX, int hotspotY)
	{
		if (ENABLE_VERBOSE)
			WLog.d("onCursorReady # " + bitmap + " @ " + hotspotX + ":" + hotspotY);
		Bitmap oldBitmap = mHostCursorBitmap;
		mHostCursorBitmap = bitmap;
		this.mHostCursorHotspot.set(hotspotX, hotspotY);
		sendMessage(304);
		if(oldBitmap != null)
		{
			Handler handler = RemoteDesktopService.getMessageHandler();
			BitmapRecycleTask task = new BitmapRecycleTask(this, oldBitmap);
			handler.postDelayed(task, 500L);
		}
	}
	
	/**
	 * The bundle is kept in disconnectedData, which zeroes the session mask and makes
	 * checkConnection fail from now on. It is posted as 104 before close runs.
	 */
	public void onDisconnected(int disconnectReason, int loginError, int resErrorId, String localizedErrorMsg)
	{
		RemoteDesktopService.ensureServiceThread();
		Bundle bundle = new Bundle();
		bundle.putInt("disconnectReason", disconnectReason);
		bundle.putInt("loginError", loginError);
		bundle.putInt("resErrorId", resErrorId);
		bundle.putString("localizedText", localizedErrorMsg);
		disconnectedData = bundle;
		if (ENABLE_VERBOSE)
			 WLog.d("onDisconnected disconnectedData = " + disconnectedData);
		sendMessage(104, disconnectedData);
		close();
	}
	
	public void onErrorMessage(int messageCode, String message)
	{
	}
	
	public void onHostKeyboardFlags(long flags)
	{
	}
	
	/**
	 * Forwards the three values unchanged as message 110.
	 */
	public void onHostMultiGuestInfo(int event, int numGuests, int error)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("event", event);
		bundle.putInt("numGuests", numGuests);
		bundle.putInt("error", error);
		sendMessage(110, bundle);
	}
	
	public void onHostNewClipboard(int i)
	{
	}
	
	/**
	 * Codes 2024 and 2028 change local flags first; every code, these included, is then posted as
	 * 106 with its text.
	 */
	public void onInfoMessage(int messageCode, String message)
	{
		if (ENABLE_VERBOSE)
			WLog.d("onInfoMessage : (" + messageCode + ") " + message);
		RemoteDesktopService.ensureServiceThread();
		switch (messageCode)
		{
			case 2024:
				credentialsNeeded = false;
				break;
			case 2028:
				connectionClosing = true;
				break;
		}
		Bundle data = new Bundle();
		data.putInt("message_code", messageCode);
		data.putString("message", message);
		sendMessage(106, data);
	}
	
	/**
	 * A nonzero result fails the pending blank request with 113. Otherwise the blank request is
	 * sent again in the same direction (true when the command is 0), marked as the second step.
	 */
	public void onInstallMonitorDriverResult(int res)
	{
		if(res != 0) 
		{
			WLog.w("Monitor driver installation error: " + res);
			sendMessage(113, activeBlankScreenCommand, 0);
			activeBlankScreenCommand = -1;
			return;
		}
		isBlankScreenSecondStep = true;
		res = SendBlankScreen(activeBlankScreenCommand == 0);
		if(res != 0)
		{
			sendMessage(113, activeBlankScreenCommand, 0);
			activeBlankScreenCommand = -1;
			WLog.w("Failed to send second blank screen, res: " + res);
		}
	}
	
	/**
	 * Records pending type 4 before deciding. Input is needed when reason is nonzero or the domain
	 * or username is null or empty; the password is not checked. Otherwise the stored credentials
	 * are sent and the pending login is cleared, and askCredentials posts 201 with type 4 and the
	 * reason.
	 */
	public void onLoginLdap(int reason)
	{
		if (ENABLE_VERBOSE)
			WLog.d("onLoginLdap(reason:" + reason + ")");
		RemoteDesktopService.ensureServiceThread();
		String domain = mPhbook.getDomain();
		String username = mPhbook.getUsername();
		String password = mPhbook.getPassword();
		setPendingLogin(4, reason);
		credentialsNeeded = reason != 0
				|| domain == null
				|| username == null
				|| domain.isEmpty()
				|| username.isEmpty();
		if(!credentialsNeeded) {
			sendLoginLdap(domain, username, password);
			pendingLoginInfo = null;
		} else {
			askCredentials();
		}
	}
	
	/**
	 * Input is needed when reason is nonzero or the stored password is null or empty; the pending
	 * type is 1.
	 */
	public void onLoginPassword(int reason)
	{
		if (ENABLE_VERBOSE)
			WLog.d("onLoginPassword (reason:" + reason + ")");
		RemoteDesktopService.ensureServiceThread();
		String password = mPhbook.getPassword();
		credentialsNeeded = reason != 0 || password == null || password.isEmpty();
		setPendingLogin(1, reason);
		if(!credentialsNeeded) {
			sendLoginPassword(password);
			pendingLoginInfo = null;
		} else {
			askCredentials();
		}
	}
	
	/**
	 * Same decision as onLoginLdap, but with pending type 3 and the Windows login call; j is not
	 * used.
	 */
	public void onLoginWindows(int reason, int j)
	{
		if (ENABLE_VERBOSE)
			WLog.d("onLoginWindows(reason:" + reason + ")");
		RemoteDesktopService.ensureServiceThread();
		String domain = mPhbook.getDomain();
		String username = mPhbook.getUsername();
		String password = mPhbook.getPassword();
		setPendingLogin(3, reason);
		credentialsNeeded = reason != 0
				|| domain == null
				|| username == null
				|| domain.isEmpty()
				|| username.isEmpty();
		if(!credentialsNeeded) {
			sendLoginWindows(domain, username, password);
			pendingLoginInfo = null;
		} else {
			askCredentials();
		}
	}
	
	/**
	 * Same flow as onLoginWindows, with pending type 2.
	 */
	public void onLoginPrileZa(int reason, boolean nss)
	{
		if (ENABLE_VERBOSE)
			WLog.d("onLoginPrileZa(reason:" + reason + ", NSS:" + nss + ")");
		RemoteDesktopService.ensureServiceThread();
		String username = mPhbook.getUsername();
		String password = mPhbook.getPassword();
		setPendingLogin(2, reason);
		// PrileZa login checks only the username; the password is passed as stored, and the NSS
		// domain is always null.
		credentialsNeeded = reason != 0 || username == null || username.isEmpty();
		if(!credentialsNeeded) {
			sendLoginPrileZa(username, password, null);
			pendingLoginInfo = null;
		} else {
			askCredentials();
		}
	}
	
	/**
	 * Disconnects only when no session is running, which includes the case where a disconnect has
	 * already been recorded.
	 */
	public void onNoSessions()
	{
		if(getSessionMask() == 0)
			disconnect();
	}
	
	public void onOpenResult(boolean success)
	{
		if (ENABLE_VERBOSE)
			 WLog.d("onOpenResult (success:" + success + ")");
	    RemoteDesktopService.ensureServiceThread();
	    // Both branches leave finalSuccess equal to success.
	    boolean unsuccess = !success;
	    boolean finalSuccess = true;
	    if (unsuccess) {
	        finalSuccess = success;
	    }
	    
	    // A failed open only notifies the service; there is nothing to close. A pending forceClose
	    // closes instead of connecting. Otherwise connect's result decides: 0 posts 101, 12 posts
	    // 111 and closes, and any other code posts 102 with the error and address, logs it and
	    // closes.
	    if(!finalSuccess)
	    {
	        RemoteDesktopService.getCurrentService();
	        RemoteDesktopService.onConnectionEnded(this);
	    } 
	    else if (forceClose) 
	    {
	    	 close();
	    } 
	    else 
	    {
		    opened = true;
		    int res = connect();
		
		    RemoteDesktopService.getMessageHandler();
		    switch(res)
		    {
		    case 0:
		    	sendMessage(101);
		        break;

		    case 12:
		        sendMessage(111);
		        close();
		        break;

		    default:
		        Bundle bundle = new Bundle();
		        bundle.putInt("error", res);
		        bundle.putString("address", mPhbook.getAddress());
		        sendMessage(102, bundle);
		        WLog.w(String.format("Error \"%s\" while connecting to \"%s\" with \"%s\" profile", res, mPhbook.getAddress(), mPhbook.getProfile()));
		        close();
	    	}
	    }
	}
	
	public void onScriptCommandResult(int script, int result)
	{
		if (ENABLE_VERBOSE)
			WLog.d("onScriptCommandResult " + script + " " + result);
	}
	
	/**
	 * Marks the session started locally. On the first start of type 1 it applies the profile's
	 * blank-screen and keyboard-lock settings, then posts the start message for the type.
	 */
	public void onStartSession(int sessionType)
	{
		RemoteDesktopService.ensureServiceThread();
		getOrCreateSession(sessionType).start();
		if(sessionType == 1 && !rdSessionInitialized)
		{
			rdSessionInitialized = true;
			if(mPhbook.getScreenBlanked())
				toggleBlankScreen();
			if(mPhbook.getKeyboardLocked())
				sendLockKeyboardAndMouse();
		}
		sendStartMessage(sessionType);
	}
	
	public void onStartSessionFailed(int sessionType)
	{
	}
	
	/**
	 * Types other than 1 are force-stopped as well. 501 is posted, and for type 1 the service is
	 * notified, only once the session no longer reports running.
	 */
	public void onStopSession(int sessionType)
	{
		RemoteDesktopService.ensureServiceThread();
		WGuestSession guestSession = getOrCreateSession(sessionType);
		guestSession.stop();
		if(sessionType != 1)
			guestSession.forceStop();
		if(!guestSession.isRunning())
		{
			sendMessage(501, sessionType, 0);
			if(1 == sessionType)
				RemoteDesktopService.onRemoteDesktopSessionStopped();
		}
	}
	
	public void onStopSessionFailed(int sessionType)
	{
	}
	
	/**
	 * Clears forceClose so a new open is not cancelled by an earlier request. 107 is posted only
	 * when nativeOpen returns 0.
	 */
	private int openConnection()
	{
		RemoteDesktopService.ensureServiceThread();
		forceClose = false;
		int res = nativeOpen(com.prileza.wsmguest.util.DeviceInfo.getBluetoothName());
		if(res == 0)
		sendMessage(107);
		return res;
	}
	
	/**
	 * Pauses only the local session object (creating it if missing) and always returns 0.
	 */
	public int pauseSession(int sessionType)
	{
		WGuestSession guestSession = getOrCreateSession(sessionType);
		if (ENABLE_VERBOSE)
			WLog.d("pauseSession, " + guestSession);
		
		guestSession.pause();
		return 0;
	}
	
	/**
	 * Posts 304 again only when a host cursor has already arrived.
	 */
	public void resetHostCursor()
	{
		if(mHostCursorBitmap != null)
		sendMessage(304);
	}
	
	public int restartHost()
	{
		return SendScriptCommand(1);
	}
	
	/**
	 * A paused session is resumed locally and its start message posted again without a native
	 * call. Otherwise a full startSession runs and its result is returned.
	 */
	public int resumeSession(int sessionType)
	{
		WGuestSession guestSession = getOrCreateSession(sessionType);
		if (ENABLE_VERBOSE)
			WLog.d("resumeSession, session = " + guestSession);
		if(guestSession.isPaused())
		{
			guestSession.resume();
			sendStartMessage(sessionType);
			return 0;
		}
		else
			return startSession(sessionType);
	}
	
	public int sendChatMessage(String message)
	{
		RemoteDesktopService.ensureServiceThread();
		return nativeSendChatMessage(message);
	}
	
	/**
	 * Asks native code for the opposite of the current lock state and flips the local flag only
	 * when that request returns 0.
	 */
	public int sendLockKeyboardAndMouse()
	{
		int res  = SendLockKeyboardAndMouse(!keyboardLocked);
		if(res == 0)
			keyboardLocked = !keyboardLocked;
		return res;
	}
	
	public int sendLoginLdap(String domain, String username, String password)
	{
		if (ENABLE_VERBOSE)
			WLog.d("sendLoginLdap, " + domain + ", " + username);
		RemoteDesktopService.ensureServiceThread();
		return nativeSendLoginLdap(domain, username, password);
	}
	
	public int sendLoginPassword(String password)
	{
		RemoteDesktopService.ensureServiceThread();
		return nativeSendLoginPassword(password);
	}
	
	public int sendLoginWindows(String domain, String username, String password)
	{
		if (ENABLE_VERBOSE)
			WLog.d("sendLoginWindows, " + domain + ", " + username);
		RemoteDesktopService.ensureServiceThread();
		return nativeSendLoginWindows(domain, username, password);
	}
	
	public int sendLoginPrileZa(String username, String password, String NSSDomain)
	{
		if (ENABLE_VERBOSE)
			WLog.d("sendLoginPrileZa, " + username + ", " + NSSDomain);
		RemoteDesktopService.ensureServiceThread();
		return nativeSendLoginPrileZa(username, password, NSSDomain);
	}
	
	/**
	 * Same toggle pattern as keyboard locking: the local flag changes only on a result of 0.
	 */
	public int sendMarkerMode()
	{
		int res = SendMarkerMode(!markerModeStarted);
		if (res == 0) {
			markerModeStarted = !markerModeStarted;
		}
		return res;
	}
	
	/**
	 * Sends the key code twice with the two flag words shown, in native keyboard mode; both return
	 * values are ignored.
	 */
	public void sendSkinButton(int keyCode)
	{
		SendUnicode(keyCode, 0xFF0001, true);
		SendUnicode(keyCode, 0xC0FF0001, true);
	}
	
	public void setCursorPosition(Point point)
	{
		mCursorPosition = point;
	}
	
	public void setDesktopScale(Matrix matrix)
	{
		mDesktopScale = matrix;
	}
	
	public boolean startNewConnection(int startSessionType)
	{
		mStartSessionType = startSessionType;
		return openConnection() == 0;
	}
	
	/**
	 * Writes the host name and profile into the properties before opening. Like the other
	 * overload, it returns true only when nativeOpen returns 0.
	 */
	public boolean startNewConnection(String hostname, String profile, int startSessionType)
	{
		if (ENABLE_VERBOSE)
			WLog.d("startNewConnection " + hostname + ", " + profile + ", " + startSessionType);
		connectionProps().setAddress(hostname);
		connectionProps().setProfile(profile);
		mStartSessionType = startSessionType;
		return openConnection() == 0;
	}
	
	/**
	 * On success the local session object is started. On failure, native code 4103 posts 109 with
	 * the session code. The connection is then disconnected only when no session is running,
	 * passing 109 or 0; for 4103 message 109 is posted a second time by disconnect when the
	 * connection is open. The native result is returned either way.
	 */
	public int startSession(int sessionCode)
	{
		RemoteDesktopService.ensureServiceThread();
		int res = nativeStartSession(sessionCode);
		if(res == 0)
		{
			WGuestSession guestSession = getOrCreateSession(sessionCode);
			guestSession.start();
			return res;			
		}
		int errorReason = 0;
		switch (res)
		{
			case 4103:
				errorReason = 109;
				break;
			
			default:
				break;
		}
		if(errorReason != 0)
			sendMessage(109, sessionCode, 0);
		if(getSessionMask() != 0) 
			return res;			
		else
		{
			disconnect(errorReason);
			return res;
		}
	}
	
	/**
	 * The session is marked stopped locally before the native request, whatever that request
	 * returns.
	 */
	public int stopSession(int sessionCode)
	{
		RemoteDesktopService.ensureServiceThread();
		WGuestSession guestSession = getOrCreateSession(sessionCode);
		guestSession.stop();
		return nativeStopSession(sessionCode);
	}
	
	/**
	 * The command is 1 when the screen is currently blanked (unblank) and 0 otherwise, and the
	 * opposite state is sent. A send failure posts 113 and resets the command; the outcome of a
	 * successful send arrives in onBlankScreenResult.
	 */
	public void toggleBlankScreen()
	{
		isBlankScreenSecondStep = false;
		activeBlankScreenCommand = screenBlanked ? 1 : 0;
		if(SendBlankScreen(!screenBlanked) != 0)
		{
			sendMessage(113, activeBlankScreenCommand, 0);
			activeBlankScreenCommand = -1;
		}
	}	
	
	
	/**
	 * The native library must be initialized before the constructor calls nativeInit.
	 */
	public static WGuestControl newInstance()
	{
		RemoteDesktopService.ensureServiceThread();
		NativeGuest.ensureInitialized();
		return new WGuestControl();
	}

	/**
	 * Looks up the string resource by field name, so code 5 reads R.string.dw_guest_res_id_5. A
	 * missing field, a resource id of 0 or no current service gives null.
	 */
	public static String Translate(int code)
	{
		int res;
		try {
			res = R.string.class.getField("dw_guest_res_id_" + code).getInt(null);
		} catch(IllegalAccessException | NoSuchFieldException e)
		{
			return null;
		}
		String translation = null;
		Context applicationContext = RemoteDesktopService.getCurrentService();
		if(applicationContext != null && res != 0)
		{
			translation = applicationContext.getResources().getString(res);
			if(ENABLE_VERBOSE)
				WLog.d("Translate " + code + " -> " + translation);
		}
		return translation;
	}
}
