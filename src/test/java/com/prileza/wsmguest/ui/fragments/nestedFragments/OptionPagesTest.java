/*
 * Checks that each connection option page writes its controls to the default connection properties
 * file and shows them again after Back and reopen. Each test opens a page through OptionsScreen,
 * changes some controls and reopens the page. It then checks both the widgets and the values
 * XmlConfigPhbook loads from the file. The later tests pin the code each choice writes, the
 * position a page takes for a stored quality no position writes, and which desktop switches can be
 * edited.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prileza.utils.XmlConfigPhbook;
import com.prileza.wsmguest.NewProcess;
import com.prileza.wsmguest.R;
import com.prileza.wsmguest.model.SettingsSection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The connection option pages (J29-J35): each control is written to the file and read back. */
@RunWith(RobolectricTestRunner.class)
public class OptionPagesTest {
    @Rule
    public final NewProcess newProcess = new NewProcess();

    /**
     * Works for every checkable widget here, because check boxes, switches and radio buttons all
     * extend CompoundButton.
     */
    private static boolean checked(OptionsScreen screen, int id) {
        return screen.<CompoundButton>view(id).isChecked();
    }

    @Test
    public void logOnCredentialsAreStoredAndThePasswordComesBackMasked() {
        OptionsScreen screen = new OptionsScreen().open(SettingsSection.LOG_ON);
        screen.<EditText>view(R.id.user_name).setText("anna");
        screen.<EditText>view(R.id.password).setText("office-pass");
        screen.<EditText>view(R.id.domain).setText("LAB");
        // Reopening rebuilds the page from the file, so whatever comes back was written to the
        // file and not merely kept in the widgets.
        screen.reopen(SettingsSection.LOG_ON);

        assertEquals("anna", screen.<EditText>view(R.id.user_name).getText().toString());
        // The field shows a sixteen-tab mask, while the file keeps the real password.
        assertEquals("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t", screen.<EditText>view(R.id.password).getText().toString());
        assertEquals("LAB", screen.<EditText>view(R.id.domain).getText().toString());
        XmlConfigPhbook stored = OptionsScreen.stored();
        assertEquals("anna", stored.getUsername());
        assertEquals("office-pass", stored.getPassword());
        assertEquals("LAB", stored.getDomain());

        // The password field empties when it takes the focus, and the emptied password is stored.
        screen.view(R.id.password).requestFocus();
        assertEquals("", screen.<EditText>view(R.id.password).getText().toString());
        assertEquals("", OptionsScreen.stored().getPassword());
    }

    @Test
    public void displayFitAndPictureQualityAreStored() throws Exception {
        // The full-screen fit box starts checked, so one click clears it.
        OptionsScreen screen = new OptionsScreen().open(SettingsSection.DISPLAY)
                .click(R.id.display_size_to_full_screen);
        screen.<SeekBar>view(R.id.picture_quality).setProgress(2);
        screen.reopen(SettingsSection.DISPLAY);

        assertFalse(checked(screen, R.id.display_size_to_full_screen));
        assertEquals(2, screen.<SeekBar>view(R.id.picture_quality).getProgress());
        assertEquals("Medium compression", screen.<TextView>view(R.id.picture_quality_description).getText());
        XmlConfigPhbook stored = OptionsScreen.stored();
        // Clearing the fit writes 42. Position 2 writes quality 50 and BitmapColors 44, the same
        // pair eachChoiceMapsToItsCode expects for that position.
        assertEquals(42, stored.getWindowFit());
        assertEquals(50, stored.getRCPictureQuality());
        // BitmapColors is checked as raw text in the file rather than through an XmlConfigPhbook
        // getter.
        assertTrue(OptionsScreen.fileHolds("BitmapColors", 44));
    }

    @Test
    public void desktopOptimisationSwitchesAreStored() {
        // Clearing all features makes the wallpaper and aero switches editable so they can be
        // turned on; screen saver is left off.
        OptionsScreen screen = new OptionsScreen().open(SettingsSection.DESKTOP_OPTIMIZATION)
                .click(R.id.all_features).click(R.id.wallpaper).click(R.id.aero);
        screen.reopen(SettingsSection.DESKTOP_OPTIMIZATION);

        // Optimise is on from the start and stays on; only the all-features box was cleared.
        assertTrue(checked(screen, R.id.optimize));
        assertFalse(checked(screen, R.id.all_features));
        assertTrue(checked(screen, R.id.wallpaper) && checked(screen, R.id.aero));
        assertFalse(checked(screen, R.id.screen_saver));
        XmlConfigPhbook stored = OptionsScreen.stored();
        assertEquals(40, stored.getGraphicsOptimizeHow());
        assertTrue(stored.getDisableWallpaper() && stored.getDisableVistaAero());
        assertFalse(stored.getDisableScreensaver());
    }

    @Test
    public void onScreenKeyboardAtStartupIsStored() {
        OptionsScreen screen = new OptionsScreen().open(SettingsSection.KEYBOARD_MOUSE).click(R.id.open_at_startup);
        screen.reopen(SettingsSection.KEYBOARD_MOUSE);

        assertTrue(checked(screen, R.id.open_at_startup));
        assertTrue(OptionsScreen.stored().getRCOnScreenKeyboardAtStartup());
    }

    @Test
    public void compressionChoiceComesBackOnReopen() {
        OptionsScreen screen = new OptionsScreen().open(SettingsSection.COMPRESSION).click(R.id.compression_low);
        screen.reopen(SettingsSection.COMPRESSION);

        // Low is the third of the four compression buttons, and the buttons write 11 to 14 in
        // order, so low stores 11 + 2 = 13.
        assertTrue(checked(screen, R.id.compression_low));
        assertFalse(checked(screen, R.id.compression_automatic));
        assertEquals(13, OptionsScreen.stored().getCompressionLevel());
    }

    @Test
    public void preferredEncryptionComesBackOnReopen() {
        OptionsScreen screen = new OptionsScreen().open(SettingsSection.ENCRYPTION_PREFERRED)
                .click(R.id.encryption_very_high);
        screen.reopen(SettingsSection.ENCRYPTION_PREFERRED);

        assertTrue(checked(screen, R.id.encryption_very_high));
        assertFalse(checked(screen, R.id.encryption_compatible));
        // Very high is the seventh encryption choice, so it stores 29 + 6 = 35.
        assertEquals(35, OptionsScreen.stored().getPreferredEncryption());
    }

    @Test
    public void startupActionsAreStored() {
        OptionsScreen screen = new OptionsScreen().open(SettingsSection.STARTUP_ACTIONS)
                .click(R.id.lock_keyboard_mouse).click(R.id.blank_display).click(R.id.suspend_other_guests);
        screen.reopen(SettingsSection.STARTUP_ACTIONS);

        assertTrue(checked(screen, R.id.lock_keyboard_mouse) && checked(screen, R.id.blank_display)
                && checked(screen, R.id.suspend_other_guests));
        XmlConfigPhbook stored = OptionsScreen.stored();
        assertTrue(stored.getKeyboardLocked() && stored.getScreenBlanked() && stored.getSuspendConnection());
    }

    // The rules the pages rest on.

    @Test
    public void eachChoiceMapsToItsCode() throws Exception {
        OptionsScreen screen = new OptionsScreen().open(SettingsSection.COMPRESSION);
        int[] compression = {R.id.compression_automatic, R.id.compression_none, R.id.compression_low, R.id.compression_high};
        // The file is reloaded after every click, which shows the codes run in sequence: automatic
        // 11, none 12, low 13, high 14.
        for (int i = 0; i < compression.length; i++) {
            screen.click(compression[i]);
            assertEquals(11 + i, OptionsScreen.stored().getCompressionLevel());
        }
        screen.device.back();
        screen.open(SettingsSection.ENCRYPTION_PREFERRED);
        int[] encryption = {R.id.encryption_compatible, R.id.encryption_none, R.id.encryption_data_intregrity,
                R.id.encryption_keyboard, R.id.encryption_data_intregrity_keyboard, R.id.encryption_high,
                R.id.encryption_very_high};
        // The seven encryption choices write 29 to 35 in the listed order, starting with
        // compatible at 29.
        for (int i = 0; i < encryption.length; i++) {
            screen.click(encryption[i]);
            assertEquals(29 + i, OptionsScreen.stored().getPreferredEncryption());
        }
        screen.device.back();
        screen.open(SettingsSection.DISPLAY);
        // Seek bar position n writes quality[n] and shows label[n]. For example, 0 gives 100 "Full
        // quality", 2 gives 50 "Medium compression" and 4 gives 101 "Reduced colors".
        int[] quality = {100, 90, 50, 40, 101};
        String[] label = {"Full quality", "Low compression", "Medium compression", "High compression", "Reduced colors"};
        // The loop walks down from 4 to 0, so every setProgress moves the bar to a different
        // position from the step before.
        for (int position = 4; position >= 0; position--) {
            screen.<SeekBar>view(R.id.picture_quality).setProgress(position);
            XmlConfigPhbook stored = OptionsScreen.stored();
            assertEquals(quality[position], stored.getRCPictureQuality());
            // Only position 4 writes BitmapColors 45; every other position writes 44.
            assertTrue(OptionsScreen.fileHolds("BitmapColors", position == 4 ? 45 : 44));
            assertEquals(label[position], screen.<TextView>view(R.id.picture_quality_description).getText());
        }
    }

    @Test
    public void aQualityThePageNeverWritesOpensAtTheNearestPositionAndIsRewritten() {
        // Before the page first opens, the file is seeded with quality 60, a value none of the
        // five positions writes.
        XmlConfigPhbook preset = OptionsScreen.stored();
        preset.setRCPictureQuality(60);
        preset.save();

        OptionsScreen screen = new OptionsScreen().open(SettingsSection.DISPLAY);
        // The page opens at position 1 and writes that position's quality, 90, over the 60.
        assertEquals(1, screen.<SeekBar>view(R.id.picture_quality).getProgress());
        assertEquals(90, OptionsScreen.stored().getRCPictureQuality());
    }

    @Test
    public void desktopSwitchesAreEditableOnlyWhileOptimisingWithoutAllFeatures() {
        OptionsScreen screen = new OptionsScreen().open(SettingsSection.DESKTOP_OPTIMIZATION);
        // In the default state, all features can be edited, but the single switches are disabled.
        assertTrue(screen.view(R.id.all_features).isEnabled());
        assertFalse(screen.view(R.id.wallpaper).isEnabled());

        // Clearing all features enables the single switches.
        screen.click(R.id.all_features);
        assertTrue(screen.view(R.id.wallpaper).isEnabled() && screen.view(R.id.aero).isEnabled());

        // Turning optimisation off writes 38 to the when-field and disables both all features and
        // every single switch.
        screen.click(R.id.optimize);
        assertEquals(38, OptionsScreen.stored().getGraphicsOptimizeWhen());
        assertFalse(screen.view(R.id.all_features).isEnabled());
        assertFalse(screen.view(R.id.wallpaper).isEnabled() || screen.view(R.id.aero).isEnabled());
    }
}
