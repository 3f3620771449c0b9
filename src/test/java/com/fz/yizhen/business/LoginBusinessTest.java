/*
 * Calls LoginBusiness.login with this test as callback, so onSuccess or onError fills one of two
 * fields and Idle.until waits for either one. StandIn.reset before each test restores the seeded
 * data that the phone and password logins rely on.
 */
package com.fz.yizhen.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fz.yizhen.Idle;
import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.callback.FeelJoyCallBack;
import com.fz.yizhen.server.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A2: logging in with phone and password through the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginBusinessTest implements FeelJoyCallBack {
    /**
     * The object passed to onSuccess; the test casts it to MemberInfo.
     */
    private Object result;
    /**
     * Formatted as code, a space, then message, e.g. "410 ..." for a refused password.
     */
    private String error;

    @Before
    public void reset() throws Exception {
        StandIn.reset();
    }

    @Override
    public void onSuccess(Object t) {
        result = t;
    }

    @Override
    public void onError(int code, String msg) {
        error = code + " " + msg;
    }

    @Test
    public void seededMemberLogsInWithItsKey() throws Exception {
        new LoginBusiness().login("13800138000", "123456", this);
        Idle.until(() -> result != null || error != null);
        MemberInfo member = (MemberInfo) result;
        assertEquals("小臻", member.getMember_name());
        assertFalse(member.getKey().isEmpty());
        // The key given back must equal the key stored on the first seeded member in
        // StandIn.state().
        assertEquals(member.getKey(), StandIn.state().getAsJsonArray("members").get(0)
                .getAsJsonObject().get("key").getAsString());
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() throws Exception {
        new LoginBusiness().login("13800138000", "654321", this);
        Idle.until(() -> result != null || error != null);
        assertEquals("410 手机号或密码错误", error);
    }
}
