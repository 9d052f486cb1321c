/*
 * Stand-in for the native library: the cloud web requests behind WGuestWebRequest. nativeInit
 * keeps the JniListenerHandle the app gives it; each Get... request is accepted (0) and answered
 * later through the native event queue, on the main looper, by calling the handle's On... method
 * as the library does. The answers come from native-hosts.json:
 *  - profile and hosts list: the account and password must match a listed MyCloud account,
 *    otherwise 401. The profile answer carries the WebConnect values the app stores from it
 *    (profileId = service URL, profileName = account, profileUrl = password, profileKey = domain);
 *    the hosts list is the account's list as JSON.
 *  - help invite: a listed link answers 200 with its fields, any other link 500 (expired).
 * The app passes (url, account, password[, domain]) in the native parameters' positions.
 */
package nativestub;

import com.prileza.wsmguest.wguest.WGuestWebRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = WGuestWebRequest.class, isInAndroidSdk = false)
public class ShadowWGuestWebRequest {
    private static final AtomicLong lastPointer = new AtomicLong();

    private Object listenerHandle;

    @Implementation
    protected long nativeInit(Object listener) {
        listenerHandle = listener;
        return lastPointer.incrementAndGet();
    }

    @Implementation
    protected void nativeDestroy() {
        NativeQueue.drop(this);
        listenerHandle = null;
    }

    @Implementation
    protected int nativeGetHelpInviteInfo(String inviteCode) {
        NativeTrace.log("web: help invite " + inviteCode);
        NativeQueue.post(this, () -> {
            NativeData.Invite invite = NativeData.get().invite(inviteCode);
            if (invite == null) {
                NativeTrace.log("web: help invite " + inviteCode + " -> 500");
                call("OnHelpInviteInfo", 500, null, null, null, null);
            } else {
                NativeTrace.log("web: help invite " + inviteCode + " -> 200");
                call("OnHelpInviteInfo", 200, invite.inviteId, invite.inviteKey, invite.inviteUrl, invite.inviteMessage);
            }
        });
        return 0;
    }

    @Implementation
    protected int nativeGetMyCloudProfile(String url, String account, String password) {
        NativeTrace.log("web: profile of " + account + " at " + url);
        NativeQueue.post(this, () -> {
            NativeData.Account a = NativeData.get().signIn(account, password);
            if (a == null) {
                NativeTrace.log("web: profile of " + account + " -> 401");
                call("OnMyCloudProfile", 401, null, null, null, null);
            } else {
                NativeTrace.log("web: profile of " + account + " -> 200");
                call("OnMyCloudProfile", 200, url, a.account, a.password, a.domain);
            }
        });
        return 0;
    }

    @Implementation
    protected int nativeGetMyCloudHostsList(String url, String account, String password, String domain,
            String licenseKey, String myBluetoothDeviceName) {
        NativeTrace.log("web: hosts of " + account + " at " + url);
        NativeQueue.post(this, () -> {
            NativeData.Account a = NativeData.get().signIn(account, password);
            if (a == null) {
                NativeTrace.log("web: hosts of " + account + " -> 401");
                call("OnMyCloudHostsList", 401, 0, null);
            } else {
                NativeTrace.log("web: hosts of " + account + " -> 200, " + a.hosts.length() + " hosts");
                call("OnMyCloudHostsList", 200, a.hosts.length(), a.hosts.toString());
            }
        });
        return 0;
    }

    /** Calls the handle's On... method the way the library does, whatever its Java access. */
    private void call(String name, Object... args) {
        for (Method m : listenerHandle.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                ReflectionHelpers.callInstanceMethod(listenerHandle, name,
                        ClassParameter.fromComponentLists(m.getParameterTypes(), args));
                return;
            }
        }
        throw new IllegalStateException("listener has no " + name);
    }
}
