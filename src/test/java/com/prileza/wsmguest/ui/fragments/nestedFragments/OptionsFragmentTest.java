/*
 * Checks the Options list and its Save logs row. The list must show its twelve sections in order,
 * a row must open its page with the page's title as the action-bar subtitle, and Back must restore
 * the list. The Save logs row must write the log file and report the path in a toast instead of
 * opening a page.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import com.prileza.utils.common.AppDirs;
import com.prileza.wsmguest.NewProcess;
import com.prileza.wsmguest.R;
import com.prileza.wsmguest.model.MainTab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static com.prileza.wsmguest.model.SettingsSection.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Options list (J28) and its Save logs row (J42). */
@RunWith(RobolectricTestRunner.class)
public class OptionsFragmentTest {
    @Rule
    public final NewProcess newProcess = new NewProcess();

    @Test
    public void aRowOpensItsPageUnderItsTitleAndBackReturnsToTheList() {
        OptionsScreen screen = new OptionsScreen();
        // sections() leaves out the header rows, so this is the order of the tappable rows only.
        assertEquals(Arrays.asList(LOG_ON, DISPLAY, DESKTOP_OPTIMIZATION, KEYBOARD_MOUSE, COMPRESSION,
                ENCRYPTION_PREFERRED, STARTUP_ACTIONS, MY_CLOUD, ABOUT, LICENSE, MOUSE_GESTURE_INSTRUCTIONS,
                SAVE_LOGS), screen.sections());

        screen.open(MY_CLOUD);
        assertTrue(screen.main.getSupportFragmentManager().findFragmentById(R.id.main_list)
                instanceof MyCloudAccountFragment);
        assertEquals("PrileZa MyCloud account", screen.main.getSupportActionBar().getSubtitle());

        screen.device.back();
        // Leaving the page clears the subtitle, and all twelve rows are listed again.
        assertNull(screen.main.getSupportActionBar().getSubtitle());
        assertEquals(12, screen.sections().size());
    }

    @Test
    public void saveLogsWritesTheLogAndOpensNoPage() {
        OptionsScreen screen = new OptionsScreen().open(SAVE_LOGS);

        String path = AppDirs.getSdcardConfigPath("guest.log");
        assertEquals("Log file saved to " + path, ShadowToast.getTextOfLatestToast());
        assertTrue(new File(path).length() > 0);
        // The Options back stack still holds a single entry, so Save logs pushed no page.
        assertEquals(1, screen.main.getBackStack(MainTab.OPTIONS).size());
    }
}
