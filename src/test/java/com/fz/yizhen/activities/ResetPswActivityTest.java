/*
 * Opens the reset screen from the login screen's forgot-password link as a start-for-result with
 * request code 103 and builds ResetPswActivity from that intent. After a successful reset, the
 * test hands the reset screen's result back to login with `receiveResult`, because the two
 * activities are driven separately. `reset()` requests a code for the phone, waits for the send,
 * types the code read from StandIn and both passwords, and submits. The second test shows the
 * local mismatch check first and then a server refusal for an unregistered number.
 */
package com.fz.yizhen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.fz.yizhen.Acts;
import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.server.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A4: reset a forgotten password with an SMS code; the phone comes back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ResetPswActivityTest {
    private LoginActivity login;
    private ShadowActivity.IntentForResult started;
    private ResetPswActivity reset;

    @Before
    public void start() throws Exception {
        StandIn.reset();
        login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.login_forgetpsw).performClick();
        // Captures the start-for-result, whose intent and request code are needed later to deliver
        // the result back to login.
        started = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).getNextStartedActivity(); // the same start, in the list of all starts
        // The result is later delivered with this same intent, so login matches it to the request
        // it made.
        assertEquals(103, started.requestCode);
        reset = Robolectric.buildActivity(ResetPswActivity.class, started.intent).setup().get();
    }

    private void reset(String phone, String password, String again) throws Exception {
        Acts.type(reset, R.id.reset_phone, phone);
        reset.findViewById(R.id.reset_get_code).performClick();
        // Waits for a fresh "sent" toast before reading the code, because the code exists only
        // after the send completes. On the second call in a test, the previous toast is a
        // different message, so an old toast cannot satisfy the wait.
        Idle.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        Acts.type(reset, R.id.reset_code, StandIn.lastCode(phone));
        Acts.type(reset, R.id.reset_psw, password);
        Acts.type(reset, R.id.reset_psw_again, again);
        reset.findViewById(R.id.reset_submit).performClick();
    }

    @Test
    public void theNewPasswordSignsInWithThePhoneFilledIn() throws Exception {
        reset("13800138000", "654321", "654321");
        Idle.until(() -> reset.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        // Feeds the reset screen's result intent to login, which fills its username field from it.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(reset).getResultIntent());
        assertEquals("13800138000", ((TextView) login.findViewById(R.id.login_username)).getText().toString());

        Acts.type(login, R.id.login_psw, "654321");
        // Signing in with the new password leading to MainActivity shows the new password was
        // stored for this phone.
        login.findViewById(R.id.login_commit).performClick();
        Idle.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checksAndAnUnknownPhone() throws Exception {
        reset("13800138000", "654321", "654322");
        // The mismatch toast is asserted without waiting, so the two passwords are compared
        // locally before any request.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        reset("13811112222", "654321", "654321");
        // The code is sent even for this unregistered number, since `reset()` waited for the
        // "sent" toast; the refusal comes only at submit.
        Idle.until(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the reset screen stays open.
        assertFalse(reset.isFinishing());
    }
}
