/*
 * Drives the licence page through its states: the red error status with no valid key, the switch
 * from the set layout to the edit layout, the refusal of an empty key and of a made-up key, and
 * discarding an edit. Keys are read back from AppPreferences, which shows that a refused key is
 * never stored and that a discard keeps the key already stored. One test saves the edit state into
 * a Bundle by hand and checks which entries it holds. A last test asks XmlConfigGuest directly for
 * the trial period of an ordinary key.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prileza.utils.XmlConfigGuest;
import com.prileza.wsmguest.NewProcess;
import com.prileza.wsmguest.R;
import com.prileza.wsmguest.model.SettingsSection;
import com.prileza.wsmguest.util.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The licence page (J43-J45). The licence stand-in refuses every key and knows no trial key, so
 * the green states and the expired-trial message cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class LicensePageTest {
    /**
     * Has the five-group shape of a key, but the licence check refuses it, so every apply with it
     * ends in the invalid-key message.
     */
    private static final String MADE_UP_KEY = "ABCDE-12345-FGHIJ-67890-KLMNO";

    @Rule
    public final NewProcess newProcess = new NewProcess();

    private static String text(OptionsScreen screen, int id) {
        return screen.<TextView>view(id).getText().toString();
    }

    private static int visibility(OptionsScreen screen, int id) {
        return screen.view(id).getVisibility();
    }

    /**
     * Reads the key the app persists; in a new process with no key ever stored this is null.
     */
    private static String storedKey() {
        return AppPreferences.getLicenseKey(RuntimeEnvironment.getApplication());
    }

    @Test
    public void statusIsTheRedErrorWithoutAValidKey() {
        OptionsScreen screen = new OptionsScreen().open(SettingsSection.LICENSE);

        assertEquals("No valid license is installed.", text(screen, R.id.licence_status_label));
        assertEquals(View.VISIBLE, visibility(screen, R.id.licence_description_label));
        assertEquals(View.VISIBLE, visibility(screen, R.id.license_set_layout));
    }

    @Test
    public void applyRefusesTheEmptyAndTheMadeUpKeyAndStoresNothing() {
        // Tapping the set button hides the set layout (GONE) and shows the edit layout; these two
        // visibilities are the sign that edit mode has begun.
        OptionsScreen screen = new OptionsScreen().open(SettingsSection.LICENSE).click(R.id.license_set);
        assertEquals(View.GONE, visibility(screen, R.id.license_set_layout));
        assertEquals(View.VISIBLE, visibility(screen, R.id.license_edit_layout));

        // The checks run in order: the empty key is refused before the library is asked, and the
        // library refuses the empty key as invalid too.
        screen.click(R.id.license_apply);
        assertEquals("Enter a license key.", text(screen, R.id.license_validation_text));

        screen.<EditText>view(R.id.license_number).setText(MADE_UP_KEY);
        screen.click(R.id.license_apply);
        assertEquals("The license key is not valid.", text(screen, R.id.license_validation_text));
        assertEquals(View.VISIBLE, visibility(screen, R.id.license_validation_text_layout));
        assertEquals(View.VISIBLE, visibility(screen, R.id.license_edit_layout));
        assertEquals("No valid license is installed.", text(screen, R.id.licence_status_label));
        // Even after the refused apply nothing reaches the preferences, so the stored key is still
        // null.
        assertNull(storedKey());
    }

    @Test
    public void editStateIsSavedWithTheFragmentAndAnErrorOnlyWhenShown() {
        OptionsScreen screen = new OptionsScreen().open(SettingsSection.LICENSE).click(R.id.license_set);
        screen.<EditText>view(R.id.license_number).setText(MADE_UP_KEY);
        // The page is the fragment currently in the main_list container. Calling
        // onSaveInstanceState on it by hand shows what would be kept across a configuration
        // change.
        Fragment page = screen.main.getSupportFragmentManager().findFragmentById(R.id.main_list);
        Bundle state = new Bundle();
        page.onSaveInstanceState(state);
        assertTrue(state.getBoolean("LICENSE_DIALOG_SHOWN_KEY"));
        assertEquals(MADE_UP_KEY, state.getString("LICENSE_NUMBER_KEY"));
        // No apply has run yet, so there is no error, and the error key is left out of the Bundle
        // entirely rather than stored as an empty string.
        assertFalse(state.containsKey("LICENSE_ERROR_KEY"));

        screen.click(R.id.license_apply);
        // The same Bundle is filled again; after the refused apply it also carries the error text.
        page.onSaveInstanceState(state);
        assertEquals("The license key is not valid.", state.getString("LICENSE_ERROR_KEY"));
    }

    @Test
    public void discardLeavesTheEditAndKeepsTheStoredKey() {
        // A key is stored before the page opens so the test can show that discard leaves it alone.
        // The status still reads "no valid license" because this key is not valid either.
        AppPreferences.setLicenseKey(RuntimeEnvironment.getApplication(), "STORED-KEY");
        OptionsScreen screen = new OptionsScreen().open(SettingsSection.LICENSE).click(R.id.license_set);
        screen.<EditText>view(R.id.license_number).setText(MADE_UP_KEY);
        screen.click(R.id.license_apply).click(R.id.license_discard);

        assertEquals(View.VISIBLE, visibility(screen, R.id.license_set_layout));
        // After a discard the edit layout is INVISIBLE, not GONE, while the validation layout is
        // GONE and the typed key has been cleared.
        assertEquals(View.INVISIBLE, visibility(screen, R.id.license_edit_layout));
        assertEquals(View.GONE, visibility(screen, R.id.license_validation_text_layout));
        assertEquals("", text(screen, R.id.license_number));
        assertEquals("STORED-KEY", storedKey());
        assertEquals("No valid license is installed.", text(screen, R.id.licence_status_label));
    }

    @Test
    public void onlyTheTrialKeyHasATrialPeriod() {
        // Any other key answers 100500, never an expired trial; the stand-in has no trial key.
        assertEquals(100500, XmlConfigGuest.checkLicenseTrialPeriod(MADE_UP_KEY));
    }
}
