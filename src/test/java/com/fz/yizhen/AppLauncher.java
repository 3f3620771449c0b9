package com.fz.yizhen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fz.yizhen.server.StandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app as Android would, with Robolectric as the host (scripts/start.sh): the manifest's Application, then its
 * launcher activity; permissions it asks for are granted as a user would, each screen it starts is started in turn, and
 * the guide is paged to its last page and left by its button. It prints every screen reached and its visible texts.
 * A plain main() around JUnitCore (Robolectric's only entry point); the run listeners start the stand-in backend as in
 * the tests. Not named *Test, so the test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    public static void main(String[] args) {
        JUnitCore core = new JUnitCore();
        core.addListener(new JsseWarmup());
        core.addListener(new StandIn());
        Result r = core.run(AppLauncher.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (next != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
                    next).setup().get();
            next = settle(app, screen);
            if (next == null && isGuide(screen)) {
                print(screen);
                next = leaveGuide(app, screen);
            }
        }
        print(screen);
    }

    /** Runs the screen's start (timers, network replies), granting what it asks for; the screen it starts, or null. */
    private static Intent settle(Application app, Activity screen) throws InterruptedException {
        ShadowActivity.PermissionsRequest granted = null;
        for (int i = 0; i < 50; i++) {
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            if (asked != null && asked != granted) {
                granted = asked;
                System.out.println("grant: " + String.join(", ", asked.requestedPermissions));
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] results = new int[asked.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(app).getNextStartedActivity();
            // the system's own screens (the permission request) are not the app's to start
            if (started != null && started.getComponent() != null) {
                return started;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static boolean isGuide(Activity screen) {
        return Acts.find(screen.getWindow().getDecorView(), ViewPager.class) != null;
    }

    /** The user pages to the guide's last page and taps its button (shown there). */
    private static Intent leaveGuide(Application app, Activity screen) throws InterruptedException {
        ViewPager pager = Acts.find(screen.getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View button = screen.findViewById(screen.getResources().getIdentifier("loading_next", "id", app.getPackageName()));
        System.out.println("tap: \"" + ((TextView) button).getText() + "\" on the guide's last page");
        button.performClick();
        return settle(app, screen);
    }

    private static void print(Activity screen) {
        System.out.println("screen reached: " + screen.getClass().getName());
        List<String> texts = new ArrayList<>();
        texts(screen.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("dialog:");
            texts(dialog.getWindow().getDecorView(), texts);
        }
        for (String t : texts) {
            System.out.println("  " + t);
        }
    }

    /** The texts of the shown text views (an empty input shows its hint, in brackets). */
    private static void texts(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) {
                out.add(t.getText().toString());
            } else if (v instanceof EditText && t.getHint() != null) {
                out.add("[" + t.getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
