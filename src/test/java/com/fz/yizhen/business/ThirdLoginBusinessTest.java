/*
 * Calls loginThird for each PLATFORM value in declaration order with this test as callback, and
 * every callback adds its result to outcomes. There is no wait, so the asserted list only holds
 * callbacks that ran before loginThird returned. Exactly three entries are expected: a code 0
 * failure, then two cancels; a success or not-registered result would change the list.
 */
package com.fz.yizhen.business;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.callback.ThirdLoginCallback;
import com.fz.yizhen.server.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A5: sign-in through WeChat, QQ and Weibo ends in the callback's failure or cancel path (stand-ins). */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginBusinessTest implements ThirdLoginCallback {
    /**
     * Keeps callbacks in the order they ran, so the assert checks the order of platforms as well
     * as the results.
     */
    private final List<String> outcomes = new ArrayList<>();

    @Before
    public void reset() throws Exception {
        StandIn.reset();
    }

    @Override
    public void onSuccess(ThirdLoginBusiness.PLATFORM platform, MemberInfo memberInfo) {
        outcomes.add("success");
    }

    @Override
    public void onNotRegister(ThirdLoginBusiness.PLATFORM platform, String username, String nickname, String avatar,
                              String openid) {
        outcomes.add("not registered");
    }

    @Override
    public void onFailure(int code, String msg) {
        outcomes.add(code + " " + msg);
    }

    @Override
    public void onCancle() {
        outcomes.add("cancel");
    }

    @Test
    public void eachPlatformEndsFailedOrCancelled() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        for (ThirdLoginBusiness.PLATFORM platform : ThirdLoginBusiness.PLATFORM.values()) {
            ThirdLoginBusiness.getInstance(activity).loginThird(activity, platform, this);
        }
        // The first entry is onFailure's code and message; the two cancels come from onCancle.
        assertEquals(Arrays.asList("0 您还未安装微信客户端", "cancel", "cancel"), outcomes);
    }
}
