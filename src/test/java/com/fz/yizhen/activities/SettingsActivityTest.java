/*
 * Opens SettingsActivity with a current key set in AppDataUtils and checks what each row does.
 * `confirm` taps a row and returns the AlertDialog it shows, asserting that the dialog is visible.
 * After pressing a dialog's positive button, the main looper is idled so posted work runs before
 * the results are read. No StandIn reset is done here.
 */
package com.fz.yizhen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fz.yizhen.R;
import com.fz.yizhen.utils.AppDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A8 log out from the settings; I6 clear the cache, the notification sound switch, the shop guide. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SettingsActivity settings;

    @Before
    public void start() {
        // Sets a key before the activity starts, so the logout test can show that confirming
        // clears the logged-in state.
        AppDataUtils.getInstance().setCurrentKey("k");
        settings = Robolectric.setupActivity(SettingsActivity.class);
    }

    private AlertDialog confirm(int item) {
        settings.findViewById(item).performClick();
        // Casts the newest dialog, so a row that shows a different dialog type fails with a
        // ClassCastException here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void logOut() {
        AlertDialog dialog = confirm(R.id.login_out);
        assertEquals("确定退出易臻吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button before looking for the started activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Compares the flags for equality, so the login intent must carry exactly NEW_TASK and
        // CLEAR_TASK, which clears the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertFalse(AppDataUtils.getInstance().isLogin());
    }

    @Test
    public void clearCacheSoundSwitchAndShopGuide() {
        confirm(R.id.item_clear).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        // After clearing, the displayed cache size reads "0.0KB".
        assertEquals("0.0KB", ((TextView) settings.findViewById(R.id.setting_cache)).getText().toString());

        CompoundButton sound = settings.findViewById(R.id.item_alert);
        // The switch starts checked. One click must store false under "SOUND", and because the
        // read defaults to true, a missing value fails the check.
        assertTrue(sound.isChecked());
        sound.performClick();
        assertFalse(settings.getSharedPreferences("SETTING", Context.MODE_PRIVATE).getBoolean("SOUND", true));

        settings.findViewById(R.id.item_guide).performClick();
        Intent guide = shadowOf(settings).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), guide.getComponent().getClassName());
        // The guide opens DocumentActivity with TYPE 4 and its title; 0 is only the default used
        // when the extra is missing.
        assertEquals(4, guide.getIntExtra("TYPE", 0));
        assertEquals("开店指南", guide.getStringExtra("TITLE"));
    }
}
