/*
 * Stand-in for the native library: WGuestMessageQueue.executeMessage, the native side of the event
 * queue. The app calls it on the main looper with a handle the library posted earlier; it runs the
 * work queued under that handle (see NativeQueue).
 */
package nativestub;

import com.prileza.wsmguest.wguest.WGuestMessageQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = WGuestMessageQueue.class, isInAndroidSdk = false)
public class ShadowWGuestMessageQueue {

    @Implementation
    protected static void executeMessage(long messageHandle) {
        NativeQueue.execute(messageHandle);
    }
}
