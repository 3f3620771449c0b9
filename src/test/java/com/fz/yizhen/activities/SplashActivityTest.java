/*
 * Tests SplashActivity's start path: the permission request, the delay before it moves on, the
 * guide on a fresh install, the direct jump to MainActivity on a later signed-in start, and the
 * dialog shown when a permission is denied. The splash helper records the start time, checks that
 * two permissions were asked, drains the permission screen's intent and then feeds the given grant
 * results back. Time is moved only by idling the main Looper, so the delay checks are exact.
 */
package com.fz.yizhen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fz.yizhen.R;
import com.fz.yizhen.utils.AppDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A1: the start from the launcher: permissions, the splash delay, the first-run guide, a later start. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Granted up front in the later-start test so no permission round trip stands between the
     * splash and its delay.
     */
    private static final String[] ASKED = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Uptime at the moment splash() began; the guide test idles relative to it so time spent in
     * setup counts toward the delay.
     */
    private long created;

    private SplashActivity splash(int... results) {
        created = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(2, asked.requestedPermissions.length);
        // Robolectric records the system permission screen as a started activity; draining it here
        // lets later reads see only the screen the app itself opens.
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return splash;
    }

    private static Intent afterDelay(android.app.Activity screen) {
        // Three seconds covers the splash delay, which the guide test shows fires between 2.8 and
        // 3.1 seconds after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void freshInstallShowsTheGuideWhoseLastPageLeadsToLogin() {
        SplashActivity splash = splash(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        // Idles up to exactly 2800 ms after creation: with created at 1000 and now 1050 it idles
        // 1750 ms, reaching 3800.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 2800 - SystemClock.uptimeMillis()));
        assertNull("not before the delay", shadowOf(splash).peekNextStartedActivity());
        // 300 ms more brings the clock to 3100 ms after creation, past the delay, so the guide
        // must have started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), guide.getComponent().getClassName());

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, guide).setup().get();
        View next = loading.findViewById(R.id.loading_next);
        assertEquals(View.GONE, next.getVisibility());
        ViewPager pager = loading.findViewById(R.id.loading_pager);
        // Jumps straight to the fourth page, index 3, without animation; the idle lets page-change
        // callbacks run before the button's visibility is checked.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartOfASignedInMemberGoesToMain() {
        // isFirst false in the "basic" prefs marks a non-first run; commit writes synchronously so
        // the value is there before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("basic", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirst", false).commit();
        // A non-empty current key is what the signed-in path is expected to look for.
        AppDataUtils.getInstance().setCurrentKey("k");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), afterDelay(splash).getComponent().getClassName());
    }

    @Test
    public void aDeniedPermissionShowsTheGrantDialog() {
        SplashActivity splash = splash(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("易臻需要定位权限才能正常使用，请在设置中开启",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // With location denied the app must not move on, even after the full delay.
        assertNull("stays on the splash", afterDelay(splash));
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Lets the click's posted work run before the settings intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(splash).getNextStartedActivity().getAction());
    }
}
