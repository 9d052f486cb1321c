/*
 * Maps each settings section to a title string resource and the canonical class name of the
 * fragment that shows its details. The names are computed once, when the enum is first
 * initialised, and several sections reuse the same fragment class.
 */
package com.prileza.wsmguest.model;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.ui.fragments.nestedFragments.AboutFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.CommunicationProfileFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.CompressionFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.ConnectionPropertiesFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.DesktopOptimizationFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.DisplayOptionsFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.MyCloudAccountFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.NavOptionsDetailsEmptyFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.NavOptionsDetailsEncryptionFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.NavOptionsDetailsKeyboardMouseFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.NavOptionsDetailsLicenseFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.NavOptionsDetailsLogOnCredentialsFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.NavOptionsDetailsMouseGestureFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.NavOptionsDetailsStartupActionsFragment;

/**
 * Class names are kept as strings rather than Class objects, so a caller has to turn them into
 * fragments by name.
 */
public enum SettingsSection {

    /**
     * NONE, ENCRYPTION_MODES, SAVE_LOGS and SUPPORT all map to NavOptionsDetailsEmptyFragment, so
     * the class name alone cannot tell these sections apart.
     */
    NONE(R.string.none_option,
            NavOptionsDetailsEmptyFragment.class.getCanonicalName()),

    LOG_ON(R.string.log_on_credentials_header,
            NavOptionsDetailsLogOnCredentialsFragment.class.getCanonicalName()),

    DISPLAY(R.string.display_header,
            DisplayOptionsFragment.class.getCanonicalName()),

    DESKTOP_OPTIMIZATION(R.string.desktop_optimization_header,
            DesktopOptimizationFragment.class.getCanonicalName()),

    KEYBOARD_MOUSE(R.string.keyboard_and_mouse_header,
            NavOptionsDetailsKeyboardMouseFragment.class.getCanonicalName()),

    COMPRESSION(R.string.compression_header,
            CompressionFragment.class.getCanonicalName()),

    ENCRYPTION_PREFERRED(R.string.encryption_preferred_header,
            NavOptionsDetailsEncryptionFragment.class.getCanonicalName()),

    /**
     * Uses the empty details fragment, while ENCRYPTION_PREFERRED has a fragment of its own.
     */
    ENCRYPTION_MODES(R.string.encryption_mode_header,
            NavOptionsDetailsEmptyFragment.class.getCanonicalName()),

    STARTUP_ACTIONS(R.string.startup_actions_header,
            NavOptionsDetailsStartupActionsFragment.class.getCanonicalName()),

    MY_CLOUD(R.string.mycloud_acc_header,
            MyCloudAccountFragment.class.getCanonicalName()),

    ABOUT(R.string.about_header,
            AboutFragment.class.getCanonicalName()),

    MOUSE_GESTURE_INSTRUCTIONS(R.string.mouse_gestures_header,
            NavOptionsDetailsMouseGestureFragment.class.getCanonicalName()),

    SAVE_LOGS(R.string.save_logs_header,
            NavOptionsDetailsEmptyFragment.class.getCanonicalName()),

    SUPPORT(R.string.support_header,
            NavOptionsDetailsEmptyFragment.class.getCanonicalName()),

    COMMUNICATION_PROFILE(R.string.communication_profile_header,
            CommunicationProfileFragment.class.getCanonicalName()),

    /**
     * CONNECTION_PROPERTIES and NEW_PHONEBOOK both resolve to ConnectionPropertiesFragment, so
     * only the enum constant distinguishes them.
     */
    CONNECTION_PROPERTIES(R.string.command_type_connection_properties,
            ConnectionPropertiesFragment.class.getCanonicalName()),

    NEW_PHONEBOOK(R.string.command_type_new_phonebook,
            ConnectionPropertiesFragment.class.getCanonicalName()),

    LICENSE(R.string.license_header,
            NavOptionsDetailsLicenseFragment.class.getCanonicalName());

    /**
     * Fixed per constant; reordering the constants changes their ordinals but not these names.
     */
    private int titleRes;
    private String className;

    /**
     * Both values are stored once at enum initialisation and never change afterwards.
     */
    SettingsSection(int titleRes, String className) {
        this.titleRes = titleRes;
        this.className = className;
    }

    /**
     * Returns the canonical name captured at initialisation, for ABOUT the name of AboutFragment;
     * every constant that shares a fragment returns the same string.
     */
    public final String getClassName() {
        return className;
    }
}
