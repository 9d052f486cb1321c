/*
 * Drives the first-start setup wizard end to end through Device and CloudStart, then checks which
 * activity ends on top, what the screen shows, what AppPreferences holds and which toast appears.
 * Robolectric gives each test a new Application, so preferences set in one test are not seen by
 * the next. CloudStart.launch returns a Device that has already settled, and every click, back and
 * recreate settles again before the asserts run.
 */
package com.prileza.wsmguest.ui.fragments.wizard;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.R;
import com.prileza.wsmguest.service.CloudStart;
import com.prileza.wsmguest.service.MyCloudService;
import com.prileza.wsmguest.ui.SetupWizardActivity;
import com.prileza.wsmguest.util.AppPreferences;

import org.jraf.android.backport.switchwidget.Switch;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import device.Device;

import static com.prileza.wsmguest.service.CloudStart.ANNA;
import static com.prileza.wsmguest.service.CloudStart.ANNA_PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J04-J07: the setup wizard at first start, skipping it, signing in, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {
    /**
     * JUnit wraps every test of the class in this rule, and the signIn test shows that its ANNA
     * and ANNA_PASSWORD are an account the sign-in accepts.
     */
    @Rule
    public final CloudStart cloud = new CloudStart();
    @Test
    public void firstStartOpensTheWizardAndContinueTheLoginPage() {
        // The user is stored before launch, so the login page's text can only contain the name if
        // the page reads it from preferences.
        AppPreferences.setMyCloudUser(RuntimeEnvironment.getApplication(), ANNA);
        Device device = CloudStart.launch();
        assertTrue(device.top() instanceof SetupWizardActivity);
        // The wizard's switch starts checked on a first start, and the skip test relies on this
        // when it unchecks it.
        assertTrue(((Switch) device.top().findViewById(R.id.wizard_checker)).isChecked());

        device.click(R.id.continue_button);
        assertTrue(device.texts().contains(ANNA));
        // The action bar's Up item leads back from the login page to the first page, where the
        // skip button shows again.
        shadowOf(device.top()).clickMenuItem(android.R.id.home);
        device.settle();
        assertTrue(device.top().findViewById(R.id.skip_button).isShown());
    }

    @Test
    public void skipKeepsTheSwitchAndLeavesTheWizard() {
        Device device = CloudStart.launch();
        Activity wizard = device.top();
        ((Switch) wizard.findViewById(R.id.wizard_checker)).setChecked(false);
        device.click(R.id.skip_button);

        assertTrue(device.top() instanceof MainActivity);
        assertTrue(wizard.isFinishing());
        assertFalse(AppPreferences.isConfigureByDefault(wizard));
    }

    @Test
    public void signInSavesTheAccountAndListsItsHosts() {
        // signIn passes through the login page with the account, so the asserts see the state
        // after an accepted sign-in: both credentials stored, the default flag cleared and the
        // account's two hosts listed.
        Device device = CloudStart.signIn(CloudStart.launch(), ANNA, ANNA_PASSWORD);

        Activity main = device.top();
        assertTrue(main instanceof MainActivity);
        assertEquals(ANNA, AppPreferences.getMyCloudUser(main));
        assertEquals(ANNA_PASSWORD, AppPreferences.getMyCloudPassword(main));
        assertFalse(AppPreferences.isConfigureByDefault(main));
        assertTrue(device.texts().contains("office-pc.example.test"));
        assertTrue(device.texts().contains("tablet.example.test"));
    }

    @Test
    public void forgotPasswordShowsThePortalUntilBack() {
        // Continue reaches the login page, and its forgot-password link replaces that page with a
        // web page inside the wizard.
        Device device = CloudStart.launch().click(R.id.continue_button).click(R.id.forgot_passwd);
        WebView web = (WebView) device.top().findViewById(R.id.wizard_web);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://portal.example/rsm/Account/ForgotPassword", shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, device.top().findViewById(R.id.loading).getVisibility());

        // The WebView client's callback is called directly to finish the load, after which the
        // page must show and the loader must hide.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, device.top().findViewById(R.id.loading).getVisibility());

        // a page made for another address, then a restore: the page keeps its own address
        WebViewWizardFragment.newInstance("https://portal.example/rsm/Other");
        // The fragment just built is never attached, and after recreate the shown page still has
        // the forgot-password address, so a restored page keeps its own address, not the one from
        // the latest newInstance call.
        web = (WebView) device.recreate().top().findViewById(R.id.wizard_web);
        assertEquals("https://portal.example/rsm/Account/ForgotPassword", shadowOf(web).getLastLoadedUrl());
        // Back leaves the web page for the login page, whose email field shows again.
        device.back();
        assertTrue(device.top().findViewById(R.id.mycloud_email).isShown());
    }

    @Test
    public void refusedSignInsToastAndStayInTheWizard() {
        // The second continue press submits the login page with both fields empty, and the
        // invalid-credentials toast answers it.
        Device device = CloudStart.launch().click(R.id.continue_button).click(R.id.continue_button);
        assertEquals(device.top().getString(R.string.invalid_credentials), ShadowToast.getTextOfLatestToast());

        CloudStart.type(device, R.id.mycloud_email, ANNA);
        CloudStart.type(device, R.id.mycloud_passwd, "wrong");
        device.click(R.id.continue_button);
        assertEquals(message(device, R.string.msg_myCloud_error_authentication), ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof SetupWizardActivity);
        // The refused user is not stored, so the preference still reads as an empty string.
        assertEquals("", AppPreferences.getMyCloudUser(device.top()));
        assertFalse(MyCloudService.isAvailable());
    }

    @Test
    public void otherStatusesToastTheirMessage() {
        Device device = CloudStart.launch().click(R.id.continue_button);
        MyCloudLoginFragment page = (MyCloudLoginFragment) ((SetupWizardActivity) device.top())
                .getSupportFragmentManager().findFragmentById(R.id.root);
        // Each pair is a status and the message it must toast: 404 and 500 both give the content
        // error, 408 and 14002 give the timeout message, and 4097 gives the unknown-error text.
        int[][] cases = {{404, R.string.msg_myCloud_error_content}, {500, R.string.msg_myCloud_error_content},
                {408, R.string.msg_myCloud_error_request_timeout}, {14002, R.string.msg_myCloud_error_request_timeout},
                {4097, R.string.msg_myCloud_error_unknown}};
        for (int[] c : cases) {
            // With three arguments Message.obtain resolves to (handler, what, obj), so each status
            // reaches the page as a boxed Integer in obj under what 1002, not in arg1.
            page.handleMessage(Message.obtain(null, 1002, c[0]));
            assertEquals(message(device, c[1]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withoutRememberThePasswordIsNotSaved() {
        Device device = CloudStart.launch().click(R.id.continue_button);
        CloudStart.type(device, R.id.mycloud_email, ANNA);
        CloudStart.type(device, R.id.mycloud_passwd, ANNA_PASSWORD);
        ((Switch) device.top().findViewById(R.id.wizard_checker)).setChecked(false);
        device.click(R.id.continue_button);

        assertTrue(device.top() instanceof MainActivity);
        assertEquals(ANNA, AppPreferences.getMyCloudUser(device.top()));
        assertEquals("", AppPreferences.getMyCloudPassword(device.top()));
        assertFalse(AppPreferences.isPasswordRemember(device.top()));
    }

    /**
     * Builds the expected toast text: each of these messages is a format string that takes the
     * profile name from resources as its argument.
     */
    private static String message(Device device, int resId) {
        return device.top().getString(resId, device.top().getString(R.string.webconnect_profile_name));
    }
}
