/*
 * The start command of README: starts the app under Robolectric as a device would and prints what
 * each screen shows. Not a test of the app; surefire runs it only when asked (-Dtest=StartApp).
 */
package device;

import android.app.Activity;

import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.R;
import com.prileza.wsmguest.ui.SetupWizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Device device = new Device().launch(MainActivity.class);
        show(device, "start");
        if (device.top() instanceof SetupWizardActivity) {
            device.click(R.id.skip_button);
            show(device, "after skipping the wizard");
        }
    }

    private static void show(Device device, String when) throws Exception {
        Activity top = device.top();
        String name = top.getClass().getSimpleName();
        System.out.println("== " + when + ": " + name);
        for (String text : device.texts()) {
            System.out.println("   " + text);
        }
        System.out.println("   screenshot: " + device.screenshot("target/screens/" + name + ".png"));
    }
}
