/*
 * Defines the main tabs, each bundling a title string, a selector drawable for its icon, the
 * fragment class shown for it and a tag string resource.
 */
package com.prileza.wsmguest.model;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.ui.fragments.ConnectionsDynamicDoubleListFragment;
import com.prileza.wsmguest.ui.fragments.MyCloudDynamicDoubleListFragment;
import com.prileza.wsmguest.ui.fragments.OptionsDynamicDoubleListFragment;
import com.prileza.wsmguest.ui.fragments.PhonebookDynamicDoubleListFragment;
import com.prileza.wsmguest.ui.fragments.nestedFragments.QuickConnectRootFragment;

/**
 * values() returns these in declaration order, so any tab bar built from it follows this order and
 * reordering the constants reorders the tabs.
 */
public enum MainTab {

    MY_CLOUD(R.string.title_tab_mycloud,
            R.drawable.tab_mycloud_selector,
            MyCloudDynamicDoubleListFragment.class,
            R.string.cloud_tag),

    QUICK_CONNECTION(R.string.title_tab_quick_connect,
            R.drawable.tab_quick_connect_selector,
            QuickConnectRootFragment.class,
            R.string.qc_tag),

    PHONEBOOK(R.string.title_tab_phonebook,
            R.drawable.tab_phonebook_selector,
            PhonebookDynamicDoubleListFragment.class,
            R.string.phonebook_tag),

    CONNECTIONS(R.string.title_tab_connections,
            R.drawable.tab_connections_selector,
            ConnectionsDynamicDoubleListFragment.class,
            R.string.connections_tag),

    OPTIONS(R.string.title_tab_options,
            R.drawable.tab_options_selector,
            OptionsDynamicDoubleListFragment.class,
            R.string.pref_tag);

    private int titleRes;
    private int enabled;
    private int iconRes;
    /**
     * A raw Class, so callers get no compile-time check that it is a fragment type before they
     * instantiate it.
     */
    private Class fragmentClass;
    private int tagRes;

    /**
     * Resource ids are stored as given; the tag is a string resource id, not the tag text, and
     * must be resolved through resources before it can serve as a fragment tag.
     */
    MainTab(int titleRes, int iconRes, Class fragmentClass, int tagRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.fragmentClass = fragmentClass;
        this.tagRes = tagRes;
        this.enabled = 1;
    }

    public final int getTitleRes() {
        return titleRes;
    }

    public final int getIconRes() {
        return iconRes;
    }

    public final Class getFragmentClass() {
        return fragmentClass;
    }

    public final int getTagRes() {
        return tagRes;
    }
}
