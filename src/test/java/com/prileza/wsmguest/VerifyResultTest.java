/*
 * Sends MainActivity message 1004 directly with a range of status codes and checks that each one
 * shows the alert text expected for it, formatted with the web-connect profile name.
 */
package com.prileza.wsmguest;

import android.os.Message;

import com.prileza.wsmguest.service.CloudStart;
import com.prileza.wsmguest.util.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The MyCloud verify answer (message 1004, J37): each status shows its own message. */
@RunWith(RobolectricTestRunner.class)
public class VerifyResultTest {
    @Rule
    public final CloudStart cloud = new CloudStart();
    @Test
    public void eachStatusShowsItsMessage() {
        // Set before launch, so the app starts with this preference already false.
        AppPreferences.setConfigureByDefault(RuntimeEnvironment.getApplication(), false);
        MainActivity main = (MainActivity) CloudStart.launch().top();
        // Each pair is a status and the string resource expected for it; several statuses share
        // one message, for example 404 and 500.
        int[][] cases = {{403, R.string.msg_myCloud_error_authentication}, {404, R.string.msg_myCloud_error_content},
                {500, R.string.msg_myCloud_error_content}, {408, R.string.msg_myCloud_error_request_timeout},
                {14002, R.string.msg_myCloud_error_request_timeout}, {4097, R.string.msg_myCloud_error_unknown}};
        for (int[] c : cases) {
            // This overload of obtain stores the status in obj as a boxed Integer, not in arg1.
            main.handleMessage(Message.obtain(null, 1004, c[0]));
            assertEquals(main.getString(c[1], main.getString(R.string.webconnect_profile_name)),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
    }
}
