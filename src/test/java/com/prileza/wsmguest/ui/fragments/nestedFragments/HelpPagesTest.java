package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.prileza.wsmguest.NewProcess;
import com.prileza.wsmguest.R;
import com.prileza.wsmguest.model.GestureHint;
import com.prileza.wsmguest.model.SettingsSection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About, its two documents, and the mouse-gesture help (J39-J41). */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {
    @Rule
    public final NewProcess newProcess = new NewProcess();

    /**
     * Returns the TextView's current text as a String, so the assertions compare plain strings and
     * not CharSequence objects.
     */
    private static String text(OptionsScreen screen, int id) {
        return screen.<TextView>view(id).getText().toString();
    }

    @Test
    public void aboutShowsTheVersionAndTheDevice() {
        OptionsScreen screen = new OptionsScreen().open(SettingsSection.ABOUT);

        assertEquals("Version: 1.0", text(screen, R.id.options_about_tv_program_version));
        assertEquals("Phone", text(screen, R.id.options_about_info_platform_val));
        assertEquals("15 (API: 35)", text(screen, R.id.options_about_info_os_version_val));
        assertEquals("VANILLA_ICE_CREAM", text(screen, R.id.options_about_info_os_codename_val));
        assertEquals("robolectric", text(screen, R.id.options_about_info_model_id_val));
    }

    /** The url the viewer loaded; the document it names is one of the app's assets. */
    private static String shownDocument(OptionsScreen screen) throws Exception {
        String url = shadowOf((WebView) screen.view(R.id.webView1)).getLastLoadedUrl();
        screen.main.getAssets().open(url.replace("file:///android_asset/", "")).close();
        return url;
    }

    @Test
    public void eulaAndCopyrightsOpenInTheViewerAndALinkWithoutAnAppSaysSo() throws Exception {
        OptionsScreen screen = new OptionsScreen().open(SettingsSection.ABOUT).click(R.id.item_eula);
        assertEquals("file:///android_asset/PrileZa_End_User_License_Agreement.htm", shownDocument(screen));

        // This device has no app for the link: the page says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView web = screen.view(R.id.webView1);
        // A true result means the viewer's client handled the link itself instead of loading it in
        // place; the alert title then names the url it could not open.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.test/terms"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No app can open this link: https://www.example.test/terms",
                shadowOf(dialog).getTitle().toString());

        screen.device.back();
        screen.click(R.id.item_copyrights);
        assertEquals("file:///android_asset/ThirdPartyCopyrights.htm", shownDocument(screen));
    }

    @Test
    public void mouseGestureHelpShowsEveryGesture() {
        OptionsScreen screen = new OptionsScreen().open(SettingsSection.MOUSE_GESTURE_INSTRUCTIONS);
        List<String> texts = screen.device.texts();
        // Each assertion carries the hint's name, so a failure reports which gesture is missing
        // its title or its description.
        for (GestureHint hint : GestureHint.values()) {
            assertTrue(hint.name(), texts.contains(screen.main.getString(hint.getTitleRes())));
            assertTrue(hint.name(), texts.contains(screen.main.getString(hint.getDescriptionRes())));
        }
    }
}
