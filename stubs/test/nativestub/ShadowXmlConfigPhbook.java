/*
 * Stand-in for the native library: the connection-properties object behind XmlConfigPhbook
 * (a phonebook entry, the connection defaults, the properties of a live connection). Values live
 * in memory per object (NativeConfig); loadFile/storeFile read and write the entry's XML file,
 * one element per value under <phonebook>. loadDefault sets the defaults the Options pages show:
 * profile "TCP/IP (TCP)", empty address/description/credentials, compression 11 (automatic),
 * encryption 29 (compatible), fit to screen 41, picture quality 100 with bitmap colours 44,
 * optimise 36 (always) with 39 (all features), every switch off.
 */
package nativestub;

import com.prileza.utils.XmlConfigPhbook;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

@Implements(value = XmlConfigPhbook.class, isInAndroidSdk = false)
public class ShadowXmlConfigPhbook {
    private static final Map<String, Object> DEFAULTS = new LinkedHashMap<>();

    static {
        DEFAULTS.put("Address", "");
        DEFAULTS.put("Profile", "TCP/IP (TCP)");
        DEFAULTS.put("Description", "");
        DEFAULTS.put("Username", "");
        DEFAULTS.put("Password", "");
        DEFAULTS.put("Domain", "");
        DEFAULTS.put("ScreenBlanked", false);
        DEFAULTS.put("KeyboardLocked", false);
        DEFAULTS.put("SuspendConnection", false);
        DEFAULTS.put("RCOnScreenKeyboardAtStartup", false);
        DEFAULTS.put("DisableWallpaper", false);
        DEFAULTS.put("DisableScreensaver", false);
        DEFAULTS.put("DisableAnimation", false);
        DEFAULTS.put("DisableFullWindowDrag", false);
        DEFAULTS.put("DisableActiveDesktop", false);
        DEFAULTS.put("DisableVistaAero", false);
        DEFAULTS.put("GraphicsOptimizeWhen", 36);
        DEFAULTS.put("GraphicsOptimizeHow", 39);
        DEFAULTS.put("WindowFit", 41);
        DEFAULTS.put("RCPictureQuality", 100);
        DEFAULTS.put("CompressionLevel", 11);
        DEFAULTS.put("PreferredEncryption", 29);
        DEFAULTS.put("BitmapColors", 44);
        DEFAULTS.put("MyCloudAuthURL", "");
        DEFAULTS.put("MyCloudAuthToken", "");
    }

    private NativeConfig config;

    @Implementation
    protected long nativeCreate() {
        config = NativeConfig.create("phonebook", DEFAULTS);
        return config.pointer;
    }

    @Implementation
    protected void nativeDestroy() {
        NativeConfig.destroy(config);
        config = null;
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

    @Implementation
    protected String getAddress() {
        return config.getString("Address");
    }

    @Implementation
    protected boolean setAddress(String v) {
        return config.set("Address", v);
    }

    @Implementation
    protected String getProfile() {
        return config.getString("Profile");
    }

    @Implementation
    protected boolean setProfile(String v) {
        return config.set("Profile", v);
    }

    @Implementation
    protected String getDescription() {
        return config.getString("Description");
    }

    @Implementation
    protected boolean setDescription(String v) {
        return config.set("Description", v);
    }

    @Implementation
    protected String getUsername() {
        return config.getString("Username");
    }

    @Implementation
    protected boolean setUsername(String v) {
        return config.set("Username", v);
    }

    @Implementation
    protected String getPassword() {
        return config.getString("Password");
    }

    @Implementation
    protected boolean setPassword(String v) {
        return config.set("Password", v);
    }

    @Implementation
    protected String getDomain() {
        return config.getString("Domain");
    }

    @Implementation
    protected boolean setDomain(String v) {
        return config.set("Domain", v);
    }

    @Implementation
    protected boolean getScreenBlanked() {
        return config.getBoolean("ScreenBlanked");
    }

    @Implementation
    protected boolean setScreenBlanked(boolean v) {
        return config.set("ScreenBlanked", v);
    }

    @Implementation
    protected boolean getKeyboardLocked() {
        return config.getBoolean("KeyboardLocked");
    }

    @Implementation
    protected boolean setKeyboardLocked(boolean v) {
        return config.set("KeyboardLocked", v);
    }

    @Implementation
    protected boolean getSuspendConnection() {
        return config.getBoolean("SuspendConnection");
    }

    @Implementation
    protected boolean setSuspendConnection(boolean v) {
        return config.set("SuspendConnection", v);
    }

    @Implementation
    protected boolean getRCOnScreenKeyboardAtStartup() {
        return config.getBoolean("RCOnScreenKeyboardAtStartup");
    }

    @Implementation
    protected boolean setRCOnScreenKeyboardAtStartup(boolean v) {
        return config.set("RCOnScreenKeyboardAtStartup", v);
    }

    @Implementation
    protected boolean getDisableWallpaper() {
        return config.getBoolean("DisableWallpaper");
    }

    @Implementation
    protected boolean setDisableWallpaper(boolean v) {
        return config.set("DisableWallpaper", v);
    }

    @Implementation
    protected boolean getDisableScreensaver() {
        return config.getBoolean("DisableScreensaver");
    }

    @Implementation
    protected boolean setDisableScreensaver(boolean v) {
        return config.set("DisableScreensaver", v);
    }

    @Implementation
    protected boolean getDisableAnimation() {
        return config.getBoolean("DisableAnimation");
    }

    @Implementation
    protected boolean setDisableAnimation(boolean v) {
        return config.set("DisableAnimation", v);
    }

    @Implementation
    protected boolean getDisableFullWindowDrag() {
        return config.getBoolean("DisableFullWindowDrag");
    }

    @Implementation
    protected boolean setDisableFullWindowDrag(boolean v) {
        return config.set("DisableFullWindowDrag", v);
    }

    @Implementation
    protected boolean getDisableActiveDesktop() {
        return config.getBoolean("DisableActiveDesktop");
    }

    @Implementation
    protected boolean setDisableActiveDesktop(boolean v) {
        return config.set("DisableActiveDesktop", v);
    }

    @Implementation
    protected boolean getDisableVistaAero() {
        return config.getBoolean("DisableVistaAero");
    }

    @Implementation
    protected boolean setDisableVistaAero(boolean v) {
        return config.set("DisableVistaAero", v);
    }

    @Implementation
    protected int getGraphicsOptimizeWhen() {
        return config.getInt("GraphicsOptimizeWhen");
    }

    @Implementation
    protected boolean setGraphicsOptimizeWhen(int v) {
        return config.set("GraphicsOptimizeWhen", v);
    }

    @Implementation
    protected int getGraphicsOptimizeHow() {
        return config.getInt("GraphicsOptimizeHow");
    }

    @Implementation
    protected boolean setGraphicsOptimizeHow(int v) {
        return config.set("GraphicsOptimizeHow", v);
    }

    @Implementation
    protected int getWindowFit() {
        return config.getInt("WindowFit");
    }

    @Implementation
    protected boolean setWindowFit(int v) {
        return config.set("WindowFit", v);
    }

    @Implementation
    protected int getRCPictureQuality() {
        return config.getInt("RCPictureQuality");
    }

    @Implementation
    protected boolean setRCPictureQuality(int v) {
        return config.set("RCPictureQuality", v);
    }

    @Implementation
    protected int getCompressionLevel() {
        return config.getInt("CompressionLevel");
    }

    @Implementation
    protected boolean setCompressionLevel(int v) {
        return config.set("CompressionLevel", v);
    }

    @Implementation
    protected int getPreferredEncryption() {
        return config.getInt("PreferredEncryption");
    }

    @Implementation
    protected boolean setPreferredEncryption(int v) {
        return config.set("PreferredEncryption", v);
    }

    @Implementation
    protected boolean setBitmapColors(int v) {
        return config.set("BitmapColors", v);
    }

    @Implementation
    protected boolean setMyCloudAuthURL(String v) {
        return config.set("MyCloudAuthURL", v);
    }

    @Implementation
    protected boolean setMyCloudAuthToken(String v) {
        return config.set("MyCloudAuthToken", v);
    }
}
