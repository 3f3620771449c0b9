/*
 * Robolectric tests of changing the bound phone number. The screen sends a verification code to
 * the typed number, and submitting that code updates both the locally stored mobile and the member
 * record in StandIn state. toastAfterClick is the single probe: it clears toasts, clicks, and
 * waits for a new toast, so each check sees only the message caused by its own click.
 */
package com.fz.yizhen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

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

/** I2: changing the bound phone with a code sent to the new one. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneActivityTest {
    private ChangePhoneActivity a;

    @Before
    public void open() throws Exception {
        StandIn.reset();
        SignedIn.member();
        a = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String toastAfterClick(int id) throws Exception {
        // Clearing first matters: a repeated message, such as the two empty-phone errors in a row,
        // would otherwise satisfy the wait at once with the previous toast.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void codeSentToTheNewPhoneChangesIt() throws Exception {
        type(R.id.phone, "13900139000");
        assertEquals("验证码已发送，请注意查收", toastAfterClick(R.id.get_code));
        // StandIn.lastCode gives the code issued for the new number, so the test submits exactly
        // what was sent.
        type(R.id.code, StandIn.lastCode("13900139000"));
        assertEquals("手机号修改成功", toastAfterClick(R.id.submit));
        assertTrue(a.isFinishing());
        assertEquals("13900139000", AppDataUtils.getInstance().getCurrentMobile());
        assertEquals("13900139000", StandIn.state().getAsJsonArray("members").get(0).getAsJsonObject()
                .get("member_mobile").getAsString());
    }

    @Test
    public void checksOfPhoneAndCode() throws Exception {
        assertEquals("请输入手机号码", toastAfterClick(R.id.get_code));
        assertEquals("请输入手机号码", toastAfterClick(R.id.submit));
        type(R.id.phone, "12345");
        assertEquals("请输入正确的手机号码", toastAfterClick(R.id.get_code));
        type(R.id.phone, "13900139000");
        assertEquals("请输入验证码", toastAfterClick(R.id.submit));
        type(R.id.code, "000000");
        assertEquals("验证码错误", toastAfterClick(R.id.submit));
        // After all the rejected attempts, the local mobile is still the seeded 13800138000.
        assertEquals("13800138000", AppDataUtils.getInstance().getCurrentMobile());
    }
}
