/*
 * Checks the start sequence. Launching MainActivity first shows the setup wizard, and skipping it
 * leaves MainActivity with one action bar tab per MainTab, each titled from that tab's title
 * resource.
 */
package com.prileza.wsmguest;

import android.app.ActionBar;

import com.prileza.wsmguest.model.MainTab;
import com.prileza.wsmguest.ui.SetupWizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsTheWizardThenTheFiveTabs() {
        Device device = new Device().launch(MainActivity.class);
        assertTrue(device.top() instanceof SetupWizardActivity);

        device.click(R.id.skip_button);
        MainActivity main = (MainActivity) device.top();
        ActionBar bar = main.getActionBar();
        assertEquals(MainTab.values().length, bar.getTabCount());
        for (MainTab tab : MainTab.values()) {
            // Tabs are looked up by ordinal, so this passes only when the tabs are added in enum
            // order.
            assertEquals(main.getString(tab.getTitleRes()), bar.getTabAt(tab.ordinal()).getText());
        }
    }
}
