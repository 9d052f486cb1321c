/*
 * Runs MyCloud and WebConnect account requests inside an Android service and keeps their results
 * where static methods can reach them. Static senders pack credentials and an "action" code into
 * an intent, then either start the service or, once an instance exists, call onStartCommand on it
 * directly. onStartCommand maps the action to a request id and sends a profile or hosts-list web
 * request. deliverHostsList stores a reply, may promote pendingParams to currentParams, and posts
 * the status to handler. Static getters read the live instance, so they return null while the
 * service is not created.
 */
package com.prileza.wsmguest.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.prileza.utils.NativeGuest;
import com.prileza.utils.XmlConfigGuest;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.AppMode;
import com.prileza.wsmguest.PrileZaGuestApplication;
import com.prileza.wsmguest.wguest.HelpInviteInfo;
import com.prileza.wsmguest.wguest.InviteEntry;
import com.prileza.wsmguest.wguest.MyCloudProfile;
import com.prileza.wsmguest.wguest.WGuestCallback;
import com.prileza.wsmguest.wguest.WGuestWebRequest;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public class MyCloudService extends Service {

    /**
     * Static, so the observers registered through addHost outlive any single service instance.
     */
    public static Set hosts;
    /**
     * Created in onCreate and cleared in onDestroy; deliverHostsList checks it for null, but
     * clearHosts and action 2 use it directly and need a created service.
     */
    static MyCloudHandler handler;
    /**
     * Non-null only between onCreate and onDestroy; the static senders test it to choose between
     * startService and a direct onStartCommand call.
     */
    private static MyCloudService instance;
    HelpInviteInfo webAccount;
    InviteEntry[] hostsList;
    /**
     * Parameters of the last successful WebConnect hosts request; isAvailable requires them and
     * refreshHosts resends them.
     */
    MyCloudProfile currentParams;
    /**
     * Filled by action 3 in WebConnect mode before the request goes out, and made current only by
     * a 200 or 304 reply.
     */
    MyCloudProfile pendingParams;
    /**
     * Built in onCreate around listener and used only by action 2; actions 1, 3 and 4 each build a
     * fresh request.
     */
    private WGuestWebRequest webRequest;
    private WGuestCallback listener;

    static {
        hosts = new HashSet();
    }

    public MyCloudService() {
        webAccount = null;
        hostsList = null;
        currentParams = null;
        pendingParams = null;
        webRequest = null;
        listener = new MyCloudListener(this);
    }

    public static void addHost(MyCloudObserver observer) {
        hosts.add(observer);
    }

    public static void handleMessage(Message msg) {
        int what = msg.what;
    }

    static String getLogTag() {
        return "MyCloudService";
    }

    // Keeps the hosts list only for a 200 or 304 reply and passes the status on to the handler.
    static void deliverHostsList(MyCloudService service, int status, int requestId, InviteEntry[] hostsList) {
        new StringBuilder("OnMyCloudHostsList (").append(status).append(", [")
                .append(hostsList == null ? 0 : hostsList.length).append("])");
        service.hostsList = status != 200 && status != 304 ? null : hostsList;
        // Only a host list request in WebConnect mode promotes the pending parameters to current
        // ones, and only when it succeeded; a failed one leaves no current parameters.
        if (AppMode.isWebConnect() && 1002 == requestId) {
            service.currentParams = status != 200 && status != 304 ? null : service.pendingParams;
        }
        // A reply that comes after onDestroy cleared the handler is dropped.
        if (handler != null)
            handler.obtainMessage(requestId, Integer.valueOf(status)).sendToTarget();
    }

    /**
     * Sends action 3 without a domain, so onStartCommand issues a profile request under id 1002.
     */
    public static void requestHosts(String url, String usr, String pwd) {
        sendRequestAction(url, usr, pwd, 3);
    }

    /**
     * Adds no "domain" extra. When the service already runs, onStartCommand is called
     * synchronously on the caller's thread rather than through startService.
     */
    private static void sendRequestAction(String url, String usr, String pwd, int action) {
        Context appContext = PrileZaGuestApplication.getAppContext();
        Intent intent = new Intent(appContext, MyCloudService.class);
        intent.putExtra("account", url);
        intent.putExtra("password", usr);
        intent.putExtra("url", pwd);
        intent.putExtra("action", action);

        if (instance == null)
            appContext.startService(intent);
        else
            instance.onStartCommand(intent, 0, 0);
    }


    /**
     * Requests the hosts list from the web for the given domain.
     *
     * @param url  url to the account
     * @param usr  user name to the account
     * @param pwd  password to the account
     * @param dom  domain of the MyCloud hosts the user wants to list
     */
    public static void requestHostsWithDomain(String url, String usr, String pwd, String dom) {
        sendRequestIntent(url, usr, pwd, dom, 3);
    }

    /**
     * Dispatches like sendRequestAction but adds "domain"; a non-null domain makes onStartCommand
     * request the hosts list instead of the profile.
     */
    private static void sendRequestIntent(String url, String usr, String pwd, String dom, int action) {
        Context appContext = PrileZaGuestApplication.getAppContext();
        Intent intent = new Intent(appContext, MyCloudService.class);
        intent.putExtra("url", url);
        intent.putExtra("account", usr);
        intent.putExtra("password", pwd);
        intent.putExtra("domain", dom);
        intent.putExtra("action", action);

        if (instance == null)
            appContext.startService(intent);
        else
            instance.onStartCommand(intent, 0, 0);
    }

    /**
     * In WebConnect mode it needs both a non-empty saved password and current parameters, while
     * other modes need current parameters only. Example: in WebConnect with a saved password but
     * no successful hosts reply yet, it returns false.
     */
    public static boolean isAvailable() {
        if (AppMode.isWebConnect()) {
            XmlConfigGuest xmlConfig = XmlConfigGuest.getPreparedInstance();
            boolean hasPassword = !TextUtils.isEmpty(xmlConfig.getWebconnectPas());
            xmlConfig.destroy();

            return (hasPassword && getCurrentWebParams() != null);
        } else {
            return (getCurrentWebParams() != null);
        }
    }

    private static MyCloudProfile getCurrentWebParams() {
        MyCloudService instance = MyCloudService.instance;
        return (instance == null) ? null : instance.currentParams;
    }

    /**
     * Clears the current account parameters and the list of hosts
     */
    public static void clearHosts() {
        // Does nothing when no instance exists.
        MyCloudService instance = MyCloudService.instance;
        if (instance != null) {
            MyCloudService.handler.obtainMessage(1003).sendToTarget();

            instance.currentParams = null;
            instance.hostsList = null;
        }
    }

    public static void removeHost(MyCloudObserver observer) {
        hosts.remove(observer);
    }

    /**
     * Sends action 4 without a domain, so a profile request goes out under id 1004.
     */
    public static void verifyCredentials(String url, String usr, String pwd) {
        sendRequestAction(url, usr, pwd, 4);
    }

    /**
     * Verifies the account for the given domain.
     *
     * @param url  url to the account
     * @param usr  user name to the account
     * @param pwd  password to the account
     * @param dom  domain of the MyCloud hosts the user wants to list
     */
    public static void verifyCredentialsWithDomain(String url, String usr, String pwd, String dom) {
        new StringBuilder("verify url:").append(url).append(", usr:").append(usr).append(", pwd:***, dom:").append(dom);
        sendRequestIntent(url, usr, pwd, dom, 4);
    }

    public static void loadSavedAccount() {
        XmlConfigGuest xmlConfig = XmlConfigGuest.getPreparedInstance();
        // WebConnect sends the stored URL, user, password and domain through the domain path,
        // which also sets pendingParams; other modes send no domain, so only a profile request
        // goes out.
        if (AppMode.isWebConnect()) {
            requestHostsWithDomain(xmlConfig.getWebconnectURL(), xmlConfig.getWebconnectUsr(), xmlConfig.getWebconnectPas(), xmlConfig.getWebconnectDom());
        } else {
            // Arguments go in as account, password, URL, and sendRequestAction stores its three
            // strings under "account", "password" and "url" in that order.
            sendRequestAction(xmlConfig.getMyCloudWebAccount(), xmlConfig.getMyCloudWebPassword(), xmlConfig.getMyCloudWebUrl(), 3);
        }
        xmlConfig.destroy();
    }

    /**
     * Clears the saved MyCloud account and profile.
     */
    public static void clearSavedAccount() {
        XmlConfigGuest.saveMyCloudWebAccount(null, null, null);
        XmlConfigGuest.saveMyCloudProfile(null, null, null, null);
    }

    /**
     * Clears the saved MyCloud and WebConnect passwords.
     */
    public static void clearSavedPassword() {
        // Empties both passwords and writes the file, after which isAvailable reports false in
        // WebConnect mode.
        XmlConfigGuest xmlConfig = XmlConfigGuest.getPreparedInstance();
        xmlConfig.setMyCloudWebPassword("");
        xmlConfig.setWebconnectPas("");
        xmlConfig.storeFile();
        xmlConfig.destroy();
    }

    public static InviteEntry[] getHostsList() {
        return instance == null ? null : instance.hostsList;
    }

    public static void refreshHosts() {
        Context appContext = PrileZaGuestApplication.getAppContext();
        Intent intent = new Intent(appContext, MyCloudService.class);
        intent.putExtra("action", 2);

        // With no instance or no current parameters, the intent carries only the action, so
        // onStartCommand finds no URL and posts 1001 with status 403.
        if (instance == null || instance.currentParams == null) {
            appContext.startService(intent);
        } else {
            // Each field goes back under the key action 3 read it from (profileId from "url",
            // profileName from "account", and so on), so the last successful hosts request is
            // repeated.
            intent.putExtra("url", instance.currentParams.profileId);
            intent.putExtra("account", instance.currentParams.profileName);
            intent.putExtra("password", instance.currentParams.profileUrl);
            intent.putExtra("domain", instance.currentParams.profileKey);
            instance.onStartCommand(intent, 0, 0);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        NativeGuest.ensureInitialized();
        this.webRequest = new WGuestWebRequest(this.listener);
        super.onCreate();
        // Until instance is set here, the static senders fall back to startService.
        instance = this;
        handler = new MyCloudHandler(this);
    }

    @Override
    public void onDestroy() {
        // instance is cleared first so the senders stop calling into this object, and the
        // handler's listener leaves the observer set before the handler is dropped.
        instance = null;
        removeHost(handler.listener);
        handler = null;
        stopForeground(true);
        super.onDestroy();
    }

    @Override // android.app.Service
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        String url;
        String account;
        String password;
        String domain;
        int requestId = 0;
        int action;
        // A null intent, which a sticky restart can deliver, becomes action 0; no case matches it,
        // so the method only returns.
        if (intent != null) {
            action = intent.getIntExtra("action", 0);
        } else {
            WLog.w("MyCloudService: WARNING! onStartCommand - intent is null");
            action = 0;
        }

        switch (action) {
            case 2:
                url = intent.getStringExtra("url");
                account = intent.getStringExtra("account");
                password = intent.getStringExtra("password");
                domain = intent.getStringExtra("domain");
                // A missing or empty URL is answered at once with code 1001 and status 403, and no
                // request is sent.
                if (url == null || TextUtils.isEmpty(url)) {
                    handler.obtainMessage(1001, Integer.valueOf(403)).sendToTarget();
                    break;
                } else {
                    this.webRequest.GetMyCloudHostsList(url, account, password, domain);
                    break;
                }
            case 1:
            case 3:
            case 4:
                url = intent.getStringExtra("url");
                account = intent.getStringExtra("account");
                password = intent.getStringExtra("password");
                domain = intent.getStringExtra("domain");
                // Maps action 1 to 1000, 3 to 1002 and 4 to 1004; action 2 keeps id 0 and uses the
                // shared webRequest instead.
                switch (action) {
                    case 1:
                        requestId = 1000;
                        break;
                    case 3:
                        requestId = 1002;
                        if (AppMode.isWebConnect()) {
                            this.pendingParams = new MyCloudProfile();
                            this.pendingParams.profileId = url;
                            this.pendingParams.profileName = account;
                            this.pendingParams.profileUrl = password;
                            this.pendingParams.profileKey = domain;
                            break;
                        }
                        break;
                    case 4:
                        requestId = 1004;
                        break;
                }
                WGuestWebRequest request = new WGuestWebRequest(new MyCloudCallback(this, requestId));
                // A null domain selects the profile call, and any non-null domain, even an empty
                // one, selects the hosts list.
                if (domain == null) {
                    request.GetMyCloudProfile(url, account, password);
                    break;
                } else {
                    request.GetMyCloudHostsList(url, account, password, domain);
                    break;
                }
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }
}
