/*
 * Robolectric tests of the login screen. Each test starts from a reset StandIn state and a freshly
 * set-up LoginActivity. submit types the phone and password and presses the login button. The
 * seeded member reaches MainActivity and is marked logged in. Empty fields are refused at once,
 * while a wrong password is refused after the server replies. The third-party test checks that
 * WeChat reports a missing client, and that QQ and Weibo close their loading dialog without
 * showing a toast.
 */
package com.fz.yizhen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

/** A2 log in with phone and password; A5 the third-party buttons. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity login;

    @Before
    public void start() throws Exception {
        StandIn.reset();
        login = Robolectric.setupActivity(LoginActivity.class);
    }

    private void submit(String phone, String password) {
        Acts.type(login, R.id.login_username, phone);
        Acts.type(login, R.id.login_psw, password);
        login.findViewById(R.id.login_commit).performClick();
    }

    @Test
    public void theSeededMemberReachesMain() throws Exception {
        submit("13800138000", "123456");
        // Login completes asynchronously, so the test waits for MainActivity to be started before
        // checking the toast and the login state.
        Idle.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDataUtils.getInstance().isLogin());
        assertTrue(login.isFinishing());
    }

    @Test
    public void inputChecksAndAWrongPassword() throws Exception {
        // With both fields empty, the phone message is the one shown, because the phone is checked
        // before the password.
        submit("", "");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        submit("13800138000", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        submit("13800138000", "wrong1");
        // The progress dialog closing marks the server's reply; after that, the error toast is the
        // latest one.
        Idle.until(() -> !login.getProgressDialg().isShowing());
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(AppDataUtils.getInstance().isLogin());
    }

    @Test
    public void thirdPartyButtonsReachTheirStandInsAndCloseTheLoading() {
        login.findViewById(R.id.login_weixin).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(login.getProgressDialg().isShowing());
        for (int button : new int[]{R.id.login_qq, R.id.login_weibo}) {
            // Resetting toasts before each press makes assertNull mean this button raised no
            // toast, rather than that none appeared earlier.
            ShadowToast.reset();
            login.findViewById(button).performClick();
            assertFalse("cancelled", login.getProgressDialg().isShowing());
            assertNull(ShadowToast.getTextOfLatestToast());
        }
        assertFalse(AppDataUtils.getInstance().isLogin());
    }
}
