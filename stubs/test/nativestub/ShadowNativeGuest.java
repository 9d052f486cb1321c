/*
 * Stand-in for the native library: NativeGuest's native method. saveDtlLog writes the library's
 * debug trace (the stand-in's NativeTrace lines) to the given file.
 */
package nativestub;

import com.prileza.utils.NativeGuest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NativeGuest.class, isInAndroidSdk = false)
public class ShadowNativeGuest {

    @Implementation
    protected static void nativeSaveDtlLog(String path) {
        NativeTrace.save(path);
    }
}
