/*
 * Checks that connection properties survive a write and a read. One test saves through an
 * XmlConfigPhbook and reads the file back into a second instance. The other picks a compression
 * level on the options tab and reads the default properties file the app wrote. The NewProcess
 * rule clears static app state around each test, so the second test starts at the wizard as a
 * fresh process would.
 */
package com.prileza.wsmguest;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.prileza.utils.XmlConfigPhbook;
import com.prileza.wsmguest.model.MainTab;
import com.prileza.wsmguest.model.OptionsItem;
import com.prileza.wsmguest.model.SettingsSection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectionPropertiesFileTest {
    @Rule
    public final NewProcess newProcess = new NewProcess();
    @Test
    public void savedPropertiesLoadBackIntoAFreshObject() {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "entry.xml").getPath();
        XmlConfigPhbook entry = new XmlConfigPhbook();
        // No file exists yet in a fresh sandbox, so load is expected to report a non-zero result.
        // The path is still kept, because save() below takes no path and writes there.
        assertNotEquals(0, entry.load(path));
        entry.setAddress("office-pc.example.test");
        entry.setKeyboardLocked(true);
        entry.setCompressionLevel(13);
        assertEquals(0, entry.save());

        XmlConfigPhbook loaded = new XmlConfigPhbook();
        // A separate instance reads the file, so the values can only come from disk.
        assertEquals(0, loaded.loadFile(path));
        assertEquals("office-pc.example.test", loaded.getAddress());
        assertTrue(loaded.getKeyboardLocked());
        assertEquals(13, loaded.getCompressionLevel());
    }

    @Test
    public void compressionChoiceIsWrittenToTheDefaultProperties() {
        Device device = new Device().launch(MainActivity.class).click(R.id.skip_button);
        MainActivity main = (MainActivity) device.top();
        main.getSupportActionBar().setSelectedNavigationItem(MainTab.OPTIONS.ordinal());
        device.settle();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        // Clicking each row whose section is COMPRESSION opens the compression choice, which must
        // be on screen before the high option can be clicked.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof OptionsItem && ((OptionsItem) item).getSection() == SettingsSection.COMPRESSION) {
                shadowOf(list).performItemClick(i);
            }
        }
        device.settle().click(R.id.compression_high);

        XmlConfigPhbook stored = new XmlConfigPhbook();
        // The choice is expected in DefaultConnectionProperties.xml under the files directory,
        // with high stored as level 14.
        assertEquals(0, stored.loadFile(main.getFilesDir() + "/DefaultConnectionProperties.xml"));
        assertEquals(14, stored.getCompressionLevel());
    }
}
