/*
 * Android service that owns the remote desktop connections. Each static start method builds an
 * Intent with an action code and session parameters. If no instance exists it starts the service;
 * otherwise it calls onStartCommand directly. onStartCommand posts message 100 with the intent to
 * the static handler. The handler fans the message out to the session listeners, and the service's
 * own listener calls dispatchMessage. That method creates a WGuestControl, starts its connection
 * and, on success, keeps it in activeControls. The instance, handler, thread id and preview bitmap
 * are static: onCreate sets them and onDestroy clears them.
 */
package com.prileza.wsmguest.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.PrileZaGuestApplication;
import com.prileza.wsmguest.wguest.HelpInviteInfo;
import com.prileza.wsmguest.wguest.WGuestControl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class RemoteDesktopService extends IntentService {

	/**
	 * While false, logDebug writes nothing.
	 */
	private static boolean debugLogging = false;

	private static RemoteDesktopService currentService = null;
	private static RemoteDesktopHandler messageHandler = null;
	private static long sessionThreadId = 0;
	private static Bitmap previewBitmap = null;

	/**
	 * Holds controls whose start succeeded until onConnectionEnded removes them. Disconnected
	 * controls may still be here, which is why getActiveControls filters them out.
	 */
	private static List activeControls = new ArrayList();

	/**
	 * Every message the handler receives goes to each member of this set. Because it is a HashSet,
	 * adding the same listener twice still delivers each message to it only once.
	 */
	Set sessionListeners;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public static Bitmap createPreviewBitmap(int displayWidth, int displayHeight) {
		if (previewBitmap != null && !previewBitmap.isRecycled())
			previewBitmap.recycle();

		previewBitmap = Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_8888);
		previewBitmap.setHasAlpha(true);
		return previewBitmap;
	}

	public static List getActiveControls() {
		logDebug("getActiveWguestControls");
		// Returns a new list holding only controls that are not disconnected; changing it leaves
		// activeControls untouched.
		List resList = new LinkedList();
		for (int i = 0; i < activeControls.size(); ++i) {
			WGuestControl control = (WGuestControl) activeControls.get(i);
			if (!control.isDisconnected())
				resList.add(control);
		}
		return resList;
	}

	public static void dispatchMessage(Message msg) {
		switch (msg.what) {
			// start request posted by onStartCommand
			case 100: {
				if (msg.obj instanceof Intent) {
					Intent intent = (Intent) msg.obj;
					int sessionType = intent.getIntExtra("sessionType", 0);
					// An intent with no sessionType, or a sessionType of 0, is ignored. A missing
					// action defaults to INTENT_NONE, which matches no case.
					if (sessionType != 0) {
						int action = intent.getIntExtra("action", INTENT_NONE);
						switch (action) {
							case INTENT_START_CONNECTION_ADDRESS:
							{
								String address = intent.getStringExtra("address");
								String profile = intent.getStringExtra("profile");
								logDebug("startNewConnection(" + address + ", " + profile + ", " + sessionType + ")");
								// Throws unless dispatch is running on the thread that created the
								// service.
								ensureServiceThread();
								WGuestControl control = WGuestControl.newInstance();
								if (control != null && control.startNewConnection(address, profile, sessionType)) {
									activeControls.add(control);
								}
							}
							break;
							case INTENT_START_CONNECTION_PROFILE:
							{

								String profilepath = intent.getStringExtra("profile_path");
								logDebug("startNewConnection(" + profilepath + ", " + sessionType + ")");
								WGuestControl control = WGuestControl.newInstance();
								if (control != null) {
									// If loading the profile file returns a nonzero result, the
									// default properties are loaded, and the connection is still
									// attempted.
									if (control.connectionProps().loadFile(profilepath) != 0) {
										control.connectionProps().loadDefault();
									}
									if (control.startNewConnection(sessionType)) {
										activeControls.add(control);
									}
								}
							}
							break;
							case INTENT_START_CONNECTION_MYCLOUD:
							{
								String connectionManagerUrl = intent.getStringExtra("connectionManagerUrl");
								String authToken = intent.getStringExtra("authToken");
								String address = intent.getStringExtra("address");
								String pwd = intent.getStringExtra("pwd");
								logDebug("startNewConnection(" + connectionManagerUrl + ", " + address + ", " + sessionType + ")");
								WGuestControl control = WGuestControl.newInstance();
								if (control != null) {
									// MyCloud connections always use the profile name
									// "HelpInvite", and take the auth URL, token, address and
									// password from the intent.
									control.connectionProps().setProfile("HelpInvite");
									control.connectionProps().setMyCloudAuthURL(connectionManagerUrl);
									control.connectionProps().setMyCloudAuthToken(authToken);
									control.connectionProps().setAddress(address);
									control.connectionProps().setPassword(pwd);
									if (control.startNewConnection(sessionType)) {
										activeControls.add(control);
									}
								}
							}
							break;
						}
					}
				}
			}
			break;
		}
	}
	
	public static void onConnectionEnded(WGuestControl control) {
		logDebug("onConnectionEnded");
		ensureServiceThread();
		activeControls.remove(control);
		// Message 103, carrying the current service, tells all session listeners that a connection
		// is gone.
		messageHandler.obtainMessage(103, currentService).sendToTarget();
	}
	
	private static final int INTENT_NONE = 0;
	private static final int INTENT_START_CONNECTION_ADDRESS = 1;
	private static final int INTENT_START_CONNECTION_PROFILE = 2;
	private static final int INTENT_START_CONNECTION_MYCLOUD = 3;

	public static void startManagedConnection(HelpInviteInfo helpInviteInfo, int sessionType) {
		Context context = PrileZaGuestApplication.getAppContext();
		Intent i = new Intent(context, RemoteDesktopService.class);
		i.putExtra("action", INTENT_START_CONNECTION_MYCLOUD);
		// The invite fields are stored under the keys that dispatchMessage reads back: inviteId as
		// connectionManagerUrl, inviteKey as authToken, inviteUrl as address and inviteMessage as
		// pwd.
		i.putExtra("connectionManagerUrl", helpInviteInfo.inviteId);
		i.putExtra("authToken", helpInviteInfo.inviteKey);
		i.putExtra("address", helpInviteInfo.inviteUrl);
		i.putExtra("pwd", helpInviteInfo.inviteMessage);
		i.putExtra("sessionType", sessionType);

		// A running service only posts message 100 from onStartCommand, so the connection starts
		// later on the handler's thread, not during this call.
		if (currentService == null)
			context.startService(i);
		else
			currentService.onStartCommand(i, 0, 0);
	}

	private static void logDebug(String str) {
		if (debugLogging) WLog.v("RemoteDesktopService: " + str);
	}

	public static void startSessionFromProfile(String profilepath, int sessionType) {
		Context context = PrileZaGuestApplication.getAppContext();
		Intent i = new Intent(context, RemoteDesktopService.class);
		i.putExtra("action", INTENT_START_CONNECTION_PROFILE);
		i.putExtra("profile_path", profilepath);
		i.putExtra("sessionType", sessionType);
		WLog.i("StartNewSession @ PP: " + profilepath + ", T: " + sessionType);
		if (currentService == null)
			context.startService(i);
		else
			currentService.onStartCommand(i, 0, 0);
	}

	public static void startSessionForAddress(String address, String profile, int sessionType) {
		Context context = PrileZaGuestApplication.getAppContext();
		Intent i = new Intent(context, RemoteDesktopService.class);
		i.putExtra("action", INTENT_START_CONNECTION_ADDRESS);
		i.putExtra("address", address);
		i.putExtra("profile", profile);
		i.putExtra("sessionType", sessionType);
		WLog.i("StartNewSession @ A: " + address + ", P: " + profile + ", T: " + sessionType);
		if (currentService == null)
			context.startService(i);
		else
			currentService.onStartCommand(i, 0, 0);
	}
	
	public static void checkLoginProgress() {
		logDebug("checkLoginProgress");
		// Calls askCredentials again on each active control whose credentialsNeeded flag is set.
		for (int i = 0; i < activeControls.size(); ++i) {
			WGuestControl control = (WGuestControl) activeControls.get(i);
			logDebug("checkLoginProgress, loginInProgress = " + control.credentialsNeeded);
			if (control.credentialsNeeded) {
				control.askCredentials();
			}
		}
	}

	public static void ensureServiceThread() {
		logDebug("ensureServiceThread");
		// sessionThreadId is set in onCreate and reset to 0 in onDestroy. Java thread ids are
		// positive, so every call throws after the service is destroyed.
		if (sessionThreadId != Thread.currentThread().getId()) {
			throw new RuntimeException("Wrong thread");
		}
	}

	public RemoteDesktopService() {
		super("RemoteDesktopServiceExampleSoft");
		sessionListeners = new HashSet();
	}

	public static RemoteDesktopService getCurrentService() {
		logDebug("getCurrentService");
		return currentService;
	}

	public static Handler getMessageHandler() {
		logDebug("getMessageHandler");
		return messageHandler;
	}

	public static Bitmap getPreviewBitmap() {
		return previewBitmap;
	}

	/**
	 * Recycles and drops the bitmap if there is one, and always returns null.
	 */
	public static Bitmap clearPreviewBitmap() {
		if (previewBitmap != null) {
			if (previewBitmap != null && !previewBitmap.isRecycled())
				previewBitmap.recycle();
			previewBitmap = null;
		}
		return null;
	}

	/**
	 * Called when a control's remote desktop session (type 1) has stopped: nothing draws the host
	 * screen bitmap any more, so it is released.
	 */
	public static void onRemoteDesktopSessionStopped() {
		logDebug("onRemoteDesktopSessionStopped");
		clearPreviewBitmap();
	}

	public final void addSessionListener(SessionListener listener) {
		logDebug("addSessionListener");
		sessionListeners.add(listener);
	}

	public final void removeSessionListener(SessionListener listener) {
		logDebug("removeSessionListener");
		sessionListeners.remove(listener);
	}

	public void onCreate() {
		super.onCreate();
		// Service lifecycle callbacks run on the main thread, so this records the main thread's
		// id. The handler below is bound to the same thread's looper.
		sessionThreadId = Thread.currentThread().getId();
		WLog.i("RDS service created " + sessionThreadId);
		currentService = this;
		// The handler's constructor also registers a RemoteDesktopListener, so start requests
		// reach dispatchMessage.
		messageHandler = new RemoteDesktopHandler(this);
		if (MainActivity.instance != null) {
			addSessionListener(MainActivity.instance);
		}
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		messageHandler.obtainMessage(100, intent).sendToTarget();
		// START_STICKY lets the system recreate the service with a null intent. That posts message
		// 100 with a null obj, which dispatchMessage skips through its instanceof check.
		return START_STICKY;
	}

	public void onDestroy() {
		currentService = null;
		messageHandler = null;
		stopForeground(true);
		super.onDestroy();
		WLog.i("RDS service stoped " + sessionThreadId);
		sessionThreadId = 0;
	}

	protected void onHandleIntent(Intent intent) { }

}
