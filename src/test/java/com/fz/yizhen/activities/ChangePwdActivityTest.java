/*
 * Robolectric tests of the change-password screen, driven by submit, which fills the current, new
 * and repeat fields and clicks submit. A successful change logs the member out and routes to
 * LoginActivity. Signing in afterwards with the new password proves the change was stored. The
 * local checks (empty current password, fewer than six characters, mismatched repeat) answer at
 * once, while a wrong current password is reported only after the server replies.
 */
package com.fz.yizhen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.fz.yizhen.Acts;
import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.server.StandIn;
import com.fz.yizhen.utils.AppDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** I3: change the password (the current one must match), then sign in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {
    private ChangePwdActivity change;

    @Before
    public void start() throws Exception {
        StandIn.reset();
        // Signs in with the seeded phone and password; that password is then given as the current
        // one in the tests.
        Acts.signIn("13800138000", "123456");
        change = Robolectric.setupActivity(ChangePwdActivity.class);
    }

    private void submit(String current, String password, String again) {
        Acts.type(change, R.id.current_pwd, current);
        Acts.type(change, R.id.new_pwd, password);
        Acts.type(change, R.id.ascertain_pwd, again);
        change.findViewById(R.id.submit).performClick();
    }

    @Test
    public void theNewPasswordSignsIn() throws Exception {
        submit("123456", "abcdef", "abcdef");
        // The change completes after a server reply, so the test waits for the started activity
        // before checking it.
        Idle.until(() -> shadowOf(change).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertEquals("修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(AppDataUtils.getInstance().isLogin());
        // Signing in with the new password is the final proof that the change was saved.
        Acts.signIn("13800138000", "abcdef");
    }

    @Test
    public void checksAndAWrongCurrentPassword() throws Exception {
        submit("", "abcdef", "abcdef");
        assertEquals("请输入当前密码", ShadowToast.getTextOfLatestToast());
        // "abc" is three characters, under the six-character minimum.
        submit("123456", "abc", "abc");
        assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
        submit("123456", "abcdef", "abcdeg");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        submit("654321", "abcdef", "abcdef");
        // The wrong current password is rejected only after the reply, so the toast is awaited
        // rather than read at once, and the screen must stay open.
        Idle.until(() -> "当前密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
    }
}
