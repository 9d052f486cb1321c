package com.prileza.wsmguest;

/**
 * Build flags of this variant: licensing, the licence page, licensed mode and the licence check on
 * connect are on; it is the brand variant and does not use WebConnect.
 */
public final class AppMode {
    private static final boolean licensingEnabled = true;
    private static final boolean licenseOptionEnabled = true;
    private static final boolean licensedMode = true;
    private static final boolean licenseCheckRequired = true;
    private static final boolean brandVariant = true;
    private static final boolean webConnect = false;

    public static boolean isLicensingEnabled() {
        return licensingEnabled;
    }

    public static boolean isLicenseOptionEnabled() {
        return licenseOptionEnabled;
    }

    public static boolean isLicensedMode() {
        return licensedMode;
    }

    public static boolean isLicenseCheckRequired() {
        return licenseCheckRequired;
    }

    public static boolean isBrandVariant() {
        return brandVariant;
    }

    public static boolean isWebConnect() {
        return webConnect;
    }

    /**
     * The same flag as isWebConnect, under the name the UI code uses.
     */
    public static boolean isWebConnectMode() {
        return isWebConnect();
    }
}
