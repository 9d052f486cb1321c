/*
 * Shows the top-level options list as titled sections, where each item names a SettingsSection.
 * buildListAdapter builds the sections in a fixed order during onCreateView. onViewCreated
 * attaches the adapter, and both it and onResume schedule a delayed restore of the row that
 * MainActivity stores per tab. A click records the new position with MainActivity, then forwards
 * an OptionsDetails to the list listener or, if there is none, to the fragment click listener.
 * onAttach copies the phonebook config when the previous fragment was a phonebook options screen.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prileza.wsmguest.R;
import com.prileza.utils.XmlConfigPhbook;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.AppMode;
import com.prileza.wsmguest.model.Details;
import com.prileza.wsmguest.model.FragmentInfo;
import com.prileza.wsmguest.model.OptionsDetails;
import com.prileza.wsmguest.model.OptionsItem;
import com.prileza.wsmguest.model.SettingsSection;
import com.prileza.wsmguest.model.DetailsListener;
import com.prileza.wsmguest.ui.adapters.MasterListAdapter;
import com.prileza.wsmguest.ui.adapters.OptionsSectionAdapter;
import com.prileza.wsmguest.ui.fragments.FragmentClickSource;
import com.prileza.wsmguest.ui.fragments.PhonebookOptionsDoubleListFragment;

import java.util.LinkedList;
import java.util.List;

public class OptionsFragment extends ListFragmentBase implements DetailsListener, FragmentClickSource {
    /**
     * Set only in onAttach, and only when the last fragment was a
     * PhonebookOptionsDoubleListFragment; otherwise it stays null.
     */
    protected XmlConfigPhbook phonebookConfig;
    /**
     * Built in onCreateView. RestoreSelectionRunnable reads this field directly, so it cannot
     * become private without changing that class.
     */
    protected MasterListAdapter adapter;
    /**
     * Used only when getListener() returns null.
     */
    protected OnFragmentClickListener fragmentClickListener = null;
    /**
     * While false, log() writes nothing.
     */
    private static boolean logEnabled = false;

    public OptionsFragment() {
        log("NavOptionsFragment");
    }

    /**
     * Static, so subclasses can build items for their own sections.
     */
    protected static OptionsItem createItem(int titleId, int iconId, SettingsSection settingsSection) {
        log("createItem");
        return new OptionsItem(titleId, iconId, settingsSection);
    }

    private static void log(String message) {
        if (logEnabled) WLog.v("NavOptionsFragment: " + message);
    }

    /**
     * Only logs; incoming details are not used by this list.
     */
    @Override
    public void onDetails(Details details) {
        log("setDetails");
    }

    /**
     * Adds the six connection items under one header, in the order they appear on screen.
     */
    protected final void addConnectionSection(MasterListAdapter masterListAdapter) {
        log("addConnectionSection");
        List<OptionsItem> options = new LinkedList<>();

        options.add(createItem(R.string.display_header,
                R.drawable.op_display, SettingsSection.DISPLAY));
        options.add(createItem(R.string.desktop_optimization_header,
                R.drawable.op_desktop_optimize, SettingsSection.DESKTOP_OPTIMIZATION));
        options.add(createItem(R.string.keyboard_and_mouse_header,
                R.drawable.op_keyboard_mouse, SettingsSection.KEYBOARD_MOUSE));
        options.add(createItem(R.string.compression_header,
                R.drawable.op_compression, SettingsSection.COMPRESSION));
        options.add(createItem(R.string.encryption_preferred_header,
                R.drawable.op_encryption_preferred, SettingsSection.ENCRYPTION_PREFERRED));
        options.add(createItem(R.string.startup_actions_header,
                R.drawable.op_startup, SettingsSection.STARTUP_ACTIONS));
        addSection(masterListAdapter, R.string.option_section_connections, options);
    }

    /**
     * Wraps the items in an OptionsSectionAdapter bound to getActivity(), so this must run while
     * the fragment is attached.
     */
    protected final void addSection(MasterListAdapter masterListAdapter, int titleId, List<OptionsItem> items) {
        log("addSection");
        masterListAdapter.addSection(titleId, new OptionsSectionAdapter(getActivity(), items));
    }

    @Override
    public final void setOnFragmentClickListener(OnFragmentClickListener fragmentClickListener) {
        log("setOnFragmentClickListener");
        this.fragmentClickListener = fragmentClickListener;
    }

    protected final void addSecuritySection(MasterListAdapter masterListAdapter) {
        log("addSecuritySection");
        List<OptionsItem> options = new LinkedList<>();
        options.add(createItem(R.string.log_on_credentials_header,
                R.drawable.op_guest_access_privileges, SettingsSection.LOG_ON));
        addSection(masterListAdapter, R.string.option_section_security, options);
    }

    /**
     * Sections are added in the order security, connections, cloud, help, support, and the clicked
     * positions index into this combined list. The help section holds two items, or three when
     * AppMode enables the license item.
     */
    protected MasterListAdapter buildListAdapter() {
        log("updateListView");
        MainActivity activity = getMainActivity();
        MasterListAdapter adapter = new MasterListAdapter(activity);

        addSecuritySection(adapter);
        addConnectionSection(adapter);

        log("addMyCloudSection");
        List<OptionsItem> options = new LinkedList<>();
        // This title is a format string; onListItemClick inserts the brand name into it.
        options.add(createItem(R.string.mycloud_acc_header, R.drawable.op_mycloud, SettingsSection.MY_CLOUD));
        addSection(adapter, R.string.option_section_mycloud, options);

        log("addHelpSection");
        options = new LinkedList<>();
        options.add(createItem(R.string.about_header, R.drawable.op_about, SettingsSection.ABOUT));

        if (AppMode.isLicenseOptionEnabled())
            options.add(createItem(R.string.license_header, R.drawable.op_license, SettingsSection.LICENSE));

        options.add(createItem(R.string.mouse_gestures_header, R.drawable.op_mouse_info, SettingsSection.MOUSE_GESTURE_INSTRUCTIONS));
        addSection(adapter, R.string.option_section_help, options);

        log("addSupportSection");
        options = new LinkedList<>();
        options.add(createItem(R.string.save_logs_header, R.drawable.op_debug, SettingsSection.SAVE_LOGS));
        addSection(adapter, R.string.option_section_support, options);

        return adapter;
    }

    /**
     * Posts RestoreSelectionRunnable 100 ms later on a Handler for the current thread's looper.
     * Both onViewCreated and onResume call this, so the restore can run twice.
     */
    protected void restoreSelectedPosition() {
        log("restoreSelectedPosition");
        (new Handler()).postDelayed(new RestoreSelectionRunnable(this), 100L);
    }

    @Override
    public void onAttach(Activity activity) {
        log("onAttach");
        super.onAttach(activity);

        // The activity is cast to MainActivity, so attaching to any other activity throws
        // ClassCastException.
        Fragment prevFragment = ((MainActivity) activity).getLastFragment();
        if (prevFragment instanceof PhonebookOptionsDoubleListFragment) {
            PhonebookOptionsDoubleListFragment fragment = (PhonebookOptionsDoubleListFragment) prevFragment;
            phonebookConfig = fragment.getPhonebookConfig();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log("onCreateView");
        View view = inflater.inflate(R.layout.nav_list_master_fragment, container, false);
        // The adapter is built here but attached only in onViewCreated, once the list view exists.
        adapter = buildListAdapter();
        adapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        log("onListItemClick");
        MainActivity activity = getMainActivity();

        // Converts the ListView position into an adapter position by removing header rows. For
        // example, with one header, tapping position 3 selects adapter item 2.
        position = position - getListView().getHeaderViewsCount();
        adapter.setSelectedPosition(position);

        log("saveSelectedPosition");
        // Saved per tab so that RestoreSelectionRunnable can reselect this row later.
        activity.setSelectedListItemPosition(activity.getLastTab(), position);

        OptionsItem optionsItem = (OptionsItem) adapter.getItem(position);
        String title;

            // Only the cloud account title has a slot for the brand name; every other title is
            // used as-is.
            switch (optionsItem.getTitleId()) {
                case R.string.mycloud_acc_header:
                    title = String.format(
                            activity.getString(optionsItem.getTitleId()),
                            activity.getString(R.string.brand_mycloud_name));
                    break;

                default:
                    title = activity.getString(optionsItem.getTitleId());
                    break;
            }

            SettingsSection section = optionsItem.getSection();

        // The list listener takes precedence. The fragment click listener gets a FragmentInfo that
        // also carries the section's class name. With neither listener set, the click only updates
        // the selection.
        if (getListener() != null)
            getListener().onMainListItemClick(new OptionsDetails(section, title, ""));

        else if (fragmentClickListener != null) {
            FragmentInfo fragmentInfo = new FragmentInfo(section.getClassName(),
                    new OptionsDetails(section, title, ""));
            fragmentClickListener.onFragmentClick(fragmentInfo);
        }
    }

    @Override
    public void onResume() {
        log("onResume");
        super.onResume();

        MainActivity activity = (MainActivity) getActivity();
        // Skips the restore when the adapter is not built yet or no activity is attached.
        if (adapter != null && activity != null)
            restoreSelectedPosition();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        log("onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        getListView().setAdapter(adapter);
        if (adapter != null)
            restoreSelectedPosition();
    }
}
