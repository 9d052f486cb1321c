/*
 * Opens the new-phonebook form through an Application intent that Device then serves, fills its
 * two fields and presses OK. It then checks that OK only shows the values in a toast and closes
 * the form, without writing a phonebook folder.
 */
package com.prileza.wsmguest.ui.views;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job J22: the legacy new-phonebook form, opened by its manifest entry. */
@RunWith(RobolectricTestRunner.class)
public class DlgPhonebookNewTest {
    @Test
    public void okShowsTheEnteredValuesAndStoresNothing() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true); // only activities the manifest declares can be started
        app.startActivity(new Intent(app, DlgPhonebookNew.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The Application records the started intent instead of running it, so settling a fresh
        // Device opens the form as its top activity.
        Activity form = new Device().settle().top();

        ((EditText) form.findViewById(R.id.phonebook_new_et_description)).setText("Front desk");
        ((EditText) form.findViewById(R.id.phonebook_new_et_host_id)).setText("office-pc.example.test");
        ArrayList<View> ok = new ArrayList<>();
        // The OK button is found by its label text, so the test follows whichever view carries
        // that string.
        form.getWindow().getDecorView().findViewsWithText(ok, form.getString(R.string.label_ok), View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();

        // The form reports the TCP profile name after the two entered values without the test
        // choosing a profile.
        assertEquals("Ok clicked: \nFront desk\noffice-pc.example.test\n" + form.getString(R.string.profile_tcp_name),
                ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        assertFalse(new File(DeviceInfo.getPhonebookFolder()).exists());
    }
}
