package com.prileza.wsmguest;

/**
 * Build flags of this variant: licensing, the licence page, licensed mode and the licence check on
 * connect are on; it is the brand variant and does not use WebConnect.
 */
public final class AppMode {

    /**
     * Each flag is a constant for this variant, so checks on it never change at run time.
     */
    public static boolean isLicensingEnabled() {
        return true;
    }

    public static boolean isLicenseOptionEnabled() {
        return true;
    }

    public static boolean isLicensedMode() {
        return true;
    }

    public static boolean isLicenseCheckRequired() {
        return true;
    }

    public static boolean isBrandVariant() {
        return true;
    }

    /**
     * The only flag that is off in this variant.
     */
    public static boolean isWebConnect() {
        return false;
    }
}
