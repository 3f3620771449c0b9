/*
 * Reaches registration the way a user does, from the login screen's help link. The started intent
 * is captured and RegisterActivity is built from it, so the login activity stays alive and its
 * closing can be checked. `submit` types the code, password and nickname, then taps submit; the
 * phone is typed separately by each test. The success path reads back the code StandIn holds for
 * the phone, while the failure path walks the local input checks in order and ends with a code the
 * server rejects.
 */
package com.fz.yizhen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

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

/** A3: register with an SMS code from the login screen; the new member goes on to choose a level. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * The same number is typed into the form and used to read back the sent code, so both must
     * match.
     */
    private static final String PHONE = "13900139999";
    /**
     * Kept so the success test can assert that registering also finishes the login screen.
     */
    private LoginActivity login;
    private RegisterActivity register;

    @Before
    public void start() throws Exception {
        StandIn.reset();
        login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.login_help).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // Confirms the help link really starts registration before building that activity from the
        // same intent, so any extras in it reach RegisterActivity.
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private void submit(String code, String password, String name) {
        Acts.type(register, R.id.register_code, code);
        Acts.type(register, R.id.register_psw, password);
        Acts.type(register, R.id.register_name, name);
        register.findViewById(R.id.register_submit).performClick();
    }

    @Test
    public void registerWithTheSentCode() throws Exception {
        Acts.type(register, R.id.register_phone, PHONE);
        TextView getCode = register.findViewById(R.id.register_get_code);
        getCode.performClick();
        // Sending the code is asynchronous, so the countdown and disabled state are checked only
        // after the "sent" toast appears.
        Idle.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Right after a successful send the button shows the 60-second countdown text and stays
        // disabled until the countdown ends.
        assertEquals("60秒后重新获取", getCode.getText().toString());
        assertFalse(getCode.isEnabled());

        // The code is read only after the send finished; reading it earlier would not return the
        // code for this send.
        submit(StandIn.lastCode(PHONE), "abc123", "新会员");
        // `peek` leaves the intent in the queue, so the following `getNextStartedActivity` returns
        // the same start.
        Idle.until(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(SelectLevelActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDataUtils.getInstance().isLogin());
        // Registration closes the login screen as well, so going back does not return to it.
        assertTrue("the login screen closes", login.isFinishing());
        assertEquals(PHONE, AppDataUtils.getInstance().getCurrentMobile());
    }

    @Test
    public void inputChecksAndAWrongCode() throws Exception {
        // With no phone the first message is about the missing number. The 7-digit "1380013" then
        // fails the format check, and neither step sends anything.
        register.findViewById(R.id.register_get_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        Acts.type(register, R.id.register_phone, "1380013");
        register.findViewById(R.id.register_get_code).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        Acts.type(register, R.id.register_phone, PHONE);
        // These toasts are asserted without waiting, so the password-length check ("abc" is 3
        // characters, under 6) and the empty-nickname check run locally on the click.
        submit("123456", "abc", "新会员");
        assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
        submit("123456", "abc123", "");
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // No code was ever sent for PHONE in this test, so "123456" is rejected by the server and
        // the member stays logged out.
        submit("123456", "abc123", "新会员");
        Idle.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppDataUtils.getInstance().isLogin());
    }
}
