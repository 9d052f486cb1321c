/*
 * Stand-in for the native library: the guest configuration object behind XmlConfigGuest (the
 * MyCloud/WebConnect profile values the app reads and writes) and the licence check.
 * Values live in memory per object (NativeConfig); loadFile/storeFile read and write guest.xml as
 * <guest><WebconnectURL>..</WebconnectURL><WebconnectUsr>..</WebconnectUsr>
 * <WebconnectPas>..</WebconnectPas><WebconnectDom>..</WebconnectDom></guest>.
 * The licence check refuses every key (2 = invalid) and there is no trial key.
 */
package nativestub;

import com.prileza.utils.XmlConfigGuest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

@Implements(value = XmlConfigGuest.class, isInAndroidSdk = false)
public class ShadowXmlConfigGuest {
    private static final Map<String, Object> DEFAULTS = new LinkedHashMap<>();

    static {
        DEFAULTS.put("WebconnectURL", "");
        DEFAULTS.put("WebconnectUsr", "");
        DEFAULTS.put("WebconnectPas", "");
        DEFAULTS.put("WebconnectDom", "");
    }

    private NativeConfig config;

    @Implementation
    protected int nativeCreate() {
        config = NativeConfig.create("guest", DEFAULTS);
        return (int) config.pointer;
    }

    @Implementation
    protected void nativeDestroy() {
        if (config != null) {
            NativeConfig.destroy(config);
            config = null;
        }
    }

    @Implementation
    protected String getWebconnectURL() {
        return config.getString("WebconnectURL");
    }

    @Implementation
    protected String getWebconnectUsr() {
        return config.getString("WebconnectUsr");
    }

    @Implementation
    protected String getWebconnectPas() {
        return config.getString("WebconnectPas");
    }

    @Implementation
    protected String getWebconnectDom() {
        return config.getString("WebconnectDom");
    }

    @Implementation
    protected boolean setWebconnectURL(String s) {
        return config.set("WebconnectURL", s);
    }

    @Implementation
    protected boolean setWebconnectUsr(String s) {
        return config.set("WebconnectUsr", s);
    }

    @Implementation
    protected boolean setWebconnectPas(String s) {
        return config.set("WebconnectPas", s);
    }

    @Implementation
    protected boolean setWebconnectDom(String s) {
        return config.set("WebconnectDom", s);
    }

    @Implementation
    protected int loadFile(String fileName) {
        return config.loadFile(fileName);
    }

    @Implementation
    protected int loadDefault() {
        return config.loadDefault();
    }

    @Implementation
    protected int storeFile(String fileName, int randomCodeLen, boolean showPassword) {
        return config.storeFile(fileName);
    }

    /** No key is valid: 2 for every key, null or empty included. */
    @Implementation
    protected static int checkLicense(String key) {
        NativeTrace.log("checkLicense: invalid");
        return 2;
    }

    /** The library knows no trial key, so no key is a trial key. */
    @Implementation
    protected static String getTrialLicense() {
        return null;
    }
}
