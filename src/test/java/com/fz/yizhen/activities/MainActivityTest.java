/*
 * A Robolectric test of the forced-logout path and of the update check at start. With a key set
 * that the server does not know, opening the second tab makes a call whose rejection starts
 * MainActivity again with ISCONFLIT set. The test hands that intent back to the same controller as
 * a new intent. It then checks the conflict dialog and the cleared login, and follows the dialog's
 * neutral button to LoginActivity.
 */
package com.fz.yizhen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.server.StandIn;
import com.fz.yizhen.utils.AppDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A7: a call answered 420 logs the member out and the main screen leads to login; I8: the update check at start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void reset() throws Exception {
        StandIn.reset();
    }

    @Test
    public void aKeyTheServerNoLongerKnowsLeadsToLogin() throws Exception {
        // The key is set directly without signing in, so the server has no session matching it.
        AppDataUtils.getInstance().setCurrentKey("signed-in-elsewhere");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertNull("the update check finds no newer version", ShadowDialog.getLatestDialog());

        ((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(1).performClick();
        // Clicking the second tab triggers the call; the wait covers its round trip until
        // MainActivity is started again.
        Idle.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent again = shadowOf(main).getNextStartedActivity();
        assertTrue(again.getBooleanExtra("ISCONFLIT", false));
        controller.newIntent(again); // singleTask: the running main screen gets it
        assertFalse(AppDataUtils.getInstance().isLogin());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您的账号已在另一台设备登录，请重新登录",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_NEUTRAL).performClick();
        // Idling the main looper runs the work posted by the button click before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Destroying the controller ends the main screen at the close of the test.
        controller.destroy();
    }
}
