/*
 * RegisterBusiness reports through RegisterView methods, and this test records each one in a
 * field. Each test first asks for a code and waits, then registers PHONE with either the code
 * StandIn recorded or a different one. Both failure callbacks write failure, so a failed code
 * request also ends the waits and shows up in the asserts.
 */
package com.fz.yizhen.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fz.yizhen.Idle;
import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.callback.RegisterView;
import com.fz.yizhen.server.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A3: a code sent by Login.GetVerifycode registers the phone; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class RegisterBusinessTest implements RegisterView {
    private static final String PHONE = "13900139000";
    private MemberInfo registered;
    private String failure;
    /**
     * Set only by onGetVerifycodeSuccess; the first wait in each test ends on it or on a failure.
     */
    private boolean codeSent;

    @Before
    public void reset() throws Exception {
        StandIn.reset();
    }

    @Override
    public void onRegisterSuccess(MemberInfo memberInfo) {
        registered = memberInfo;
    }

    @Override
    public void onRegisterFailure(int code, String msg) {
        failure = code + " " + msg;
    }

    @Override
    public void onGetVerifycodeSuccess() {
        codeSent = true;
    }

    @Override
    public void onGetVerifycodeFailure(int code, String msg) {
        failure = code + " " + msg;
    }

    @Test
    public void theSentCodeRegistersThePhone() throws Exception {
        RegisterBusiness business = new RegisterBusiness(this);
        business.getVerfyCode(PHONE);
        Idle.until(() -> codeSent || failure != null);
        // StandIn.lastCode reads the code issued for PHONE, so this call must come after the code
        // request has finished.
        business.register(null, "新会员", PHONE, "abc123", StandIn.lastCode(PHONE), "");
        Idle.until(() -> registered != null || failure != null);
        // A null failure shows that neither the code request nor the registration failed.
        assertNull(failure);
        assertEquals("新会员", registered.getMember_name());
        assertEquals(PHONE, registered.getMember_mobile());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        RegisterBusiness business = new RegisterBusiness(this);
        business.getVerfyCode(PHONE);
        Idle.until(() -> codeSent || failure != null);
        // Picks a code that cannot match the sent one: 111111 if the sent code is 000000,
        // otherwise 000000.
        String wrong = StandIn.lastCode(PHONE).equals("000000") ? "111111" : "000000";
        business.register(null, "新会员", PHONE, "abc123", wrong, "");
        Idle.until(() -> registered != null || failure != null);
        assertEquals("410 验证码错误", failure);
    }
}
