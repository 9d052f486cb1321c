/*
 * Downloads a configuration whose link is read from the APK file comment. initialize stores the
 * callback, builds the URL on a first launch or changed date, and starts the service. onCreate
 * publishes the instance, and onStartCommand runs a WebConfigDownloader on a new thread with the
 * ServiceHandler, whose messages become statuses that setStatus forwards to the callback.
 * retryDownload and cancelDownload act on the running instance, or report status 0 when there is
 * none.
 */
package com.prileza.host;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.prileza.utils.common.ApkUtils;
import com.prileza.utils.common.FirstLaunch;
import com.prileza.utils.common.WLog;

import java.net.URLEncoder;
import java.security.InvalidParameterException;

public class WebConfigService extends Service{
	
	/**
	 * Set by initialize only while no instance runs; every status report goes through it.
	 */
	static private WebConfigCallback callback = null;
	static private String configUrl = null;
	static private boolean firstLaunch;
	/**
	 * Set in onCreate and cleared in onDestroy; the static methods use it to tell whether the
	 * service is running.
	 */
	static private WebConfigService instance = null;
	
	private int status;
	WebConfigDownloader fetcher = null;
	/**
	 * Built on the thread that creates the service, so messages sent from the download thread are
	 * handled on that thread.
	 */
	private Handler handler = new ServiceHandler(this);
	
	
	/**
	 * Returns null unless the comment starts with "WSM:" and parses; otherwise returns the full
	 * request URL.
	 */
	private static String resolveServerUrl(Context context) {
		final String[] urlList = {
				"https://mycloud.vendor.example/rsm",
				"https://mycloud1.vendor.example/rsm",
				"http://mycloud.vendor.example/rsm",
				"http://mycloud1.vendor.example/rsm",
				"http://mtracker.devhost.example/demo",
				"http://mtracker.devhost.example/last",
				"http://mtracker.devhost.example/release",
				"http://mtracker.devhost.example/_ar",
				"http://farm.testlab.example/rsm",
	    		"http://localhost/wm",
	    		"http://10.0.0.154:32768/wm",
		};
		
		String confUrl = null; // result
		try {
			String appComment = ApkUtils.readApkComment(context);
			WLog.v("WCA Apk file comment: "+appComment);
			
			// Reads server index from Apk file comment and renders real URL:
			if( appComment != null && appComment.startsWith("WSM:") ) {
				// Example: "WSM:03abc" gives index "03", so 3, and id "abc"; a body shorter than
				// two characters throws here and is caught below.
				String commentBody = appComment.substring(4);
				String sServIndex = commentBody.substring(0, 2);
				String sConfigId = commentBody.substring(2);
				
				int servIndex = Integer.parseInt(sServIndex);
								
				// The index is one-based, so only 1 to 11 pass, and entry servIndex - 1 is used.
				if( servIndex <= 0 || servIndex > urlList.length )
					throw new InvalidParameterException("The server index is out of bounds.");
				
				new StringBuilder("Build URL: URLEncoder.encode(sConfigId, \"UTF-8\") = ").append(URLEncoder.encode(sConfigId, "UTF-8"));
				new StringBuilder("Build URL: version = ").append(callback.getConfigSaver().getVersion());
				new StringBuilder("Build URL: URLEncoder.encode(version, \"UTF-8\") = ").append(URLEncoder.encode(callback.getConfigSaver().getVersion(), "UTF-8"));
				
				// For index 3 and id "abc", this is the third entry plus
				// "/Installers/GetConfiguration?link=abc&version=" and the URL-encoded saved
				// version.
				confUrl = urlList[servIndex - 1] + "/Installers/GetConfiguration?link=" + URLEncoder.encode(sConfigId, "UTF-8") + "&version=" + URLEncoder.encode(callback.getConfigSaver().getVersion(), "UTF-8");
			}
		}
		catch( Exception ex ) {
			WLog.e("WCA Unable to render server URL", ex);
		}
		
		return confUrl;
	}
	
	public static void retryDownload() {
		if(instance != null) {
			// Only statuses 4 and 5 restart the fetch, reusing the stored URL.
			if(instance.status == 4 || instance.status == 5) {
				instance.startFetch(configUrl);
			}
		}
		else callback.onConfigStatus(0);
	}
	
	void setStatus(int status) {
		this.status = status;
		callback.onConfigStatus(this.status);
	}
	
	private void startFetch(String url) {
		fetcher = new WebConfigDownloader(url, handler, firstLaunch, callback.getConfigSaver());
		new Thread(fetcher).start();
		// Status 2 is reported right after the thread starts, so the downloader may already be
		// running.
		setStatus(2);
	}
	
	public static boolean initialize(Context context, WebConfigCallback callback)
	{
		boolean started = false;
		
		if(instance != null) {
			// A running service reports its current status through the stored callback, not the
			// new argument.
			WebConfigService.callback.onConfigStatus(instance.status);
			started = true;
		}
		else {
			WebConfigService.callback = callback;
			ConfigSaver configSaver = callback.getConfigSaver();
			configSaver.isConfigured();
			
			firstLaunch = FirstLaunch.isFirstLaunch(WebConfigService.class.getName(), context);
			boolean classLaunchDateChanged = FirstLaunch.isNewDate(WebConfigService.class.getName(), context);

			if(firstLaunch || classLaunchDateChanged) {
				// The marker is updated before the URL is resolved, so it changes even when no URL
				// is found.
				FirstLaunch.disableFirstLaunch(WebConfigService.class.getName(), context);
				
				try {
					configUrl = resolveServerUrl(context);
				}
				catch( Exception ex ) {
					WLog.w("WCA Initialization failed.", ex);
					configUrl = null;
				}
				
				if(configUrl == null) {
					WLog.v("WebConfigService: configuration link was not found.");
					callback.onConfigStatus(0);
				}
				else {
					// Status 1 is reported before the service starts; onStartCommand then moves it
					// to 2.
					callback.onConfigStatus(1);
					context.startService(new Intent(context, WebConfigService.class));
					started = true;
				}
			}
			else {
				callback.onConfigStatus(0);
			}
		}
		
		return started;
	}
	
	public static void cancelDownload() {
		if(instance != null) {
			// Statuses 4 and 5 stop the service at once; status 2 reports 3 before asking the
			// fetcher to abort; other statuses change nothing.
			if(instance.status == 4 || instance.status == 5) {
				instance.setStatus(0);
				instance.stopSelf();
			}
			else if(instance.status == 2) {
				if(instance.fetcher != null) {
					instance.setStatus(3);
					instance.fetcher.abortDownload();
				}
			}
			else new StringBuilder("WCA: Unexpected status ").append(instance.status);
		}
		else callback.onConfigStatus(0);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		instance = this;
	}
	
	@Override
	public void onDestroy() {
		instance = null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startFetch(configUrl);
		// START_NOT_STICKY keeps the system from recreating the service after it is killed.
		return START_NOT_STICKY;
	}
}
