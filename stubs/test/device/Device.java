/*
 * Stand-in for the Android device: Robolectric records the intents the app passes to
 * startService and startActivity instead of running them. This class does the system's part and no
 * more: it launches MainActivity as the launcher does, starts each recorded service intent
 * (onCreate once, then onStartCommand), opens each recorded activity intent, stops and resumes or
 * recreates the top activity as Home and a rotation do, and reads the screen.
 */
package device;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public final class Device {
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<String, Service> services = new HashMap<>();
    private final List<ActivityController<? extends Activity>> stopped = new ArrayList<>();
    private int startId;

    /** Opens the launcher activity and everything it asks the system for. */
    public Device launch(Class<? extends Activity> launcher) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), launcher);
        activities.add(Robolectric.buildActivity(launcher, intent).setup());
        return settle();
    }

    /** Runs the main looper's due work, then serves the recorded intents until none is left. */
    public Device settle() {
        ShadowApplication shadowApp = shadowOf(app());
        // The system has no such limit; here a chain that keeps recording new intents stops after
        // 50 rounds and returns with intents still pending, without failing.
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            closeFinished();
            Intent service = shadowApp.getNextStartedService();
            if (service != null) {
                startService(service);
                continue;
            }
            Intent activity = nextStartedActivity();
            if (activity == null) {
                ActivityController<? extends Activity> top = topController();
                if (top == null || !stopped.contains(top)) {
                    return this;
                }
                bringBack(top);
                continue;
            }
            openActivity(activity);
        }
        return this;
    }

    /** Lets time pass on the main looper (timers, delayed posts), then settles. */
    public Device waitFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        return settle();
    }

    /** The activity on top: the newest one that has not finished. */
    public Activity top() {
        ActivityController<? extends Activity> c = topController();
        return c == null ? null : c.get();
    }

    private ActivityController<? extends Activity> topController() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** Takes finished activities off the screen, as the system does. */
    private void closeFinished() {
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            Activity a = c.get();
            if (a.isFinishing() && !a.isDestroyed()) {
                if (!stopped.remove(c)) {
                    c.pause().stop();
                }
                c.destroy();
                activities.remove(c);
            }
        }
    }

    /** The activity that a new one covers is paused and stopped. */
    private void coverTop() {
        ActivityController<? extends Activity> top = topController();
        if (top != null && !stopped.contains(top)) {
            top.pause().stop();
            stopped.add(top);
        }
    }

    /** An activity shown again after being covered restarts and resumes. */
    private void bringBack(ActivityController<? extends Activity> c) {
        stopped.remove(c);
        c.restart().start().resume();
    }

    /** The user leaves the app with Home and comes back: the top activity stops, then resumes. */
    public Device leaveAndReturn() {
        ActivityController<? extends Activity> top = topController();
        top.pause().stop();
        bringBack(top);
        return settle();
    }

    /** The system recreates the top activity, as on a rotation, handing it its saved state. */
    public Device recreate() {
        topController().recreate();
        return settle();
    }

    /** Presses Back on the top activity, as the device's key does. */
    public Device back() {
        top().onBackPressed();
        return settle();
    }

    /** Clicks a view of the top activity's window. */
    public Device click(int id) {
        View v = top().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + id + " on " + top());
        }
        v.performClick();
        return settle();
    }

    /** The texts the screen shows, in layout order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(top().getWindow().getDecorView(), out);
        return out;
    }

    /** Draws the top activity's window into a PNG. */
    public File screenshot(String path) throws IOException {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls) {
        return (T) services.get(cls.getName());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private Intent nextStartedActivity() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        for (ActivityController<? extends Activity> c : activities) {
            Intent next = shadowOf(c.get()).getNextStartedActivity();
            if (intent == null) {
                intent = next;
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private void openActivity(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return; // an implicit intent (a browser link): no app on this device handles it
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        for (ActivityController<? extends Activity> c : activities) {
            Activity a = c.get();
            // Any of these flags reuses a live instance wherever it sits and moves it to the
            // front; unlike the system, CLEAR_TOP finishes none of the activities above it, and
            // SINGLE_TOP reuses an instance that is not on top.
            if (a.getClass() == cls && !a.isFinishing() && !a.isDestroyed()
                    && (intent.getFlags() & (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0) {
                if (c != topController()) {
                    coverTop();
                }
                c.newIntent(intent);
                activities.remove(c);
                activities.add(c);
                return;
            }
        }
        coverTop();
        activities.add(Robolectric.buildActivity(cls, intent).setup());
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        Service service = services.get(name);
        if (service == null) {
            try {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent)
                        .create().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            services.put(name, service);
        }
        service.onStartCommand(intent, 0, ++startId);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
