package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prileza.utils.XmlConfigPhbook;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.model.MainTab;
import com.prileza.wsmguest.model.OptionsItem;
import com.prileza.wsmguest.model.SettingsSection;
import com.prileza.wsmguest.ui.fragments.HostsScreen;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import device.Device;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the Options tab of a {@link HostsScreen} (the app launched, the wizard skipped). It
 * taps the row of a section, and reads the default connection properties file
 * (DefaultConnectionProperties.xml in the app's files dir) that the pages write.
 */
public final class OptionsScreen {
    /**
     * Creating the HostsScreen launches the app and shows the Options tab, so every OptionsScreen
     * starts on the list.
     */
    private final HostsScreen screen = new HostsScreen(MainTab.OPTIONS);
    public final Device device = screen.device;
    public final MainActivity main = screen.main;

    /** The sections of the list's rows, in order; the section headers are left out. */
    public List<SettingsSection> sections() {
        List<SettingsSection> out = new ArrayList<>();
        // The adapter also holds header items, which are not OptionsItem and are skipped.
        ListAdapter adapter = this.<ListView>view(android.R.id.list).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof OptionsItem) {
                out.add(((OptionsItem) adapter.getItem(i)).getSection());
            }
        }
        return out;
    }

    /** Taps the row of the section. */
    public OptionsScreen open(SettingsSection section) {
        ListView list = view(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof OptionsItem && ((OptionsItem) item).getSection() == section) {
                // The shadow's click runs the list's item listener. settle then runs the fragment
                // transaction so the page's views exist before the caller reads them.
                shadowOf(list).performItemClick(i);
                device.settle();
                return this;
            }
        }
        // Throws rather than returning, so a section with no row shows up as a test failure.
        throw new AssertionError("no row for " + section);
    }

    /** Leaves the page with Back and opens it again. */
    public OptionsScreen reopen(SettingsSection section) {
        // Back pops the page; opening it again makes it load its values from the file anew.
        device.back();
        return open(section);
    }

    /** Taps a view of the screen. */
    public OptionsScreen click(int id) {
        device.click(id);
        return this;
    }

    public <T extends View> T view(int id) {
        return screen.view(id);
    }

    /**
     * The default connection properties as the file holds them (the defaults while there is no
     * file); save() writes them back to the file.
     */
    public static XmlConfigPhbook stored() {
        // A new object for each call, so each read sees the file as it is now.
        XmlConfigPhbook stored = new XmlConfigPhbook();
        stored.load(file().getPath());
        return stored;
    }

    /** Whether the file holds the value: for the values XmlConfigPhbook only sets. */
    public static boolean fileHolds(String name, Object value) throws IOException {
        // Plain text match: the tag must hold exactly value.toString() with no whitespace, e.g. 44
        // matches "<BitmapColors>44</BitmapColors>".
        return Files.readString(file().toPath()).contains("<" + name + ">" + value + "</" + name + ">");
    }

    private static File file() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "DefaultConnectionProperties.xml");
    }
}
