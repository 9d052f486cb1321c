package com.prileza.wsmguest.ui.fragments;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prileza.utils.XmlConfigPhbook;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.R;
import com.prileza.wsmguest.model.HostItem;
import com.prileza.wsmguest.model.MainTab;
import com.prileza.wsmguest.util.DeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import device.Device;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the app started as the launcher starts it, the wizard skipped and a tab shown (a
 * host-list tab: Phonebook or Connections; OptionsScreen uses it for Options). It reads and taps the host list and the commands pane, and
 * writes phonebook entry files as the app stores them (XmlConfigPhbook.storeFile).
 */
public final class HostsScreen {
    /**
     * Field initializers run in order: the app is launched and the wizard skipped before main is
     * taken from the top activity.
     */
    public final Device device = new Device().launch(MainActivity.class).click(R.id.skip_button);
    public final MainActivity main = (MainActivity) device.top();

    public HostsScreen(MainTab tab) {
        // Tabs are selected by ordinal, so MainTab's order must match the order of the action
        // bar's navigation items.
        main.getSupportActionBar().setSelectedNavigationItem(tab.ordinal());
        // Lets the tab switch and its list load run before anything is read.
        device.settle();
    }

    /** Writes <Phonebook>/<file>.xml with a description and an address. */
    public static String entry(String file, String description, String address) {
        String path = DeviceInfo.getPhonebookFolder() + "/" + file + ".xml";
        // In a new process the phonebook folder may not exist yet.
        new File(path).getParentFile().mkdirs();
        XmlConfigPhbook entry = new XmlConfigPhbook();
        entry.setDescription(description);
        entry.setAddress(address);
        entry.storeFile(path, 2, true);
        entry.destroy();
        return path;
    }

    /** The entry files in the phonebook folder. */
    public static List<String> files() {
        String[] names = new File(DeviceInfo.getPhonebookFolder()).list();
        // File.list gives null when the folder is missing, so that case returns an empty list. Its
        // order is not specified, so only compare lists of one file.
        return names == null ? new ArrayList<>() : List.of(names);
    }

    /** The names of the host rows of the list pane, in order. */
    public List<String> names() {
        ListAdapter adapter = list().getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows that are not HostItem, such as headers, are skipped.
            if (adapter.getItem(i) instanceof HostItem) {
                out.add(((HostItem) adapter.getItem(i)).getName());
            }
        }
        return out;
    }

    /** Taps the host row with this name. */
    public HostsScreen tapHost(String name) {
        // Throws AssertionError if no row has this name.
        shadowOf(list()).performItemClick(position(list(), name));
        device.settle();
        return this;
    }

    /** Long-presses the host row with this name. */
    public HostsScreen pressHost(String name) {
        int position = position(list(), name);
        // Calls the long-click listener directly, with no row view and the position as the id.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, position, position);
        device.settle();
        return this;
    }

    /** The commands pane's rows; "(active)" marks a session overlay shown as active. */
    public List<String> commands() {
        ListAdapter adapter = this.<ListView>view(R.id.command_details_list).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Map) {
                Map<?, ?> row = (Map<?, ?>) adapter.getItem(i);
                // The row map holds the overlay drawable id as a string, so it is compared as a
                // string.
                boolean active = String.valueOf(R.drawable.session_overlay_active).equals(row.get("image_overlay"));
                out.add(row.get("title") + (active ? " (active)" : ""));
            }
        }
        return out;
    }

    /** Taps a row of the commands pane; the caller lets the answers run (settle). */
    public HostsScreen tapCommand(String title) {
        ListView commands = view(R.id.command_details_list);
        for (int i = 0; i < commands.getAdapter().getCount(); i++) {
            Object row = commands.getAdapter().getItem(i);
            if (row instanceof Map && title.equals(((Map<?, ?>) row).get("title"))) {
                shadowOf(commands).performItemClick(i);
                return this;
            }
        }
        throw new AssertionError("no command " + title + " in " + commands());
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        return (T) main.findViewById(id);
    }

    /** The list of the main pane (in one pane: the list of the fragment shown there). */
    private ListView list() {
        // main_list holds a fragment, and its list is the android.R.id.list inside it.
        return (ListView) main.findViewById(R.id.main_list).findViewById(android.R.id.list);
    }

    /**
     * The first row whose name matches wins.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof HostItem && ((HostItem) item).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no host row " + name);
    }
}
