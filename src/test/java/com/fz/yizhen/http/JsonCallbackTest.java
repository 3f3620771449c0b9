/*
 * Checks how JsonCallback turns a reply body into an FzResponse: some flags come back parsed, and
 * others are thrown as FzHttpException with a fixed or server-given message. convert builds an
 * in-memory 200 OkHttp Response whose JSON has the given flag and msg and data "d", then runs
 * convertSuccess on it directly. error wraps convert to capture the thrown message. The flag-420
 * test also listens on the default EventBus and on a LocalBroadcastManager receiver. The last test
 * makes two OkGo posts in order, binding the member from the first reply before the second is
 * sent.
 */
package com.fz.yizhen.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.fz.yizhen.Idle;
import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.server.StandIn;
import com.fz.yizhen.utils.AppDataUtils;
import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** A7 and the flag rules every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class JsonCallbackTest {
    /**
     * Set by onConflict while this instance is registered on the default EventBus; read after the
     * flag-420 conversion.
     */
    private FzHttpException posted;

    /**
     * msg is spliced into the JSON unescaped, so it must hold no quote or backslash; convert(430,
     * "服务器消息") parses {"flag":430,"msg":"服务器消息","data":"d"}.
     */
    private static FzResponse<String> convert(int flag, String msg) throws Exception {
        Response response = new Response.Builder()
                .request(new Request.Builder().url("https://api.shop.example/Public/yizhen/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"),
                        "{\"flag\":" + flag + ",\"msg\":\"" + msg + "\",\"data\":\"d\"}"))
                .build();
        // onSuccess stays empty because only convertSuccess is called here, outside any request.
        return new JsonCallback<FzResponse<String>>() {
            @Override
            public void onSuccess(FzResponse<String> r, Call call, Response response) {
            }
        }.convertSuccess(response);
    }

    /**
     * If conversion returns normally, fail throws AssertionError, so the return null below it only
     * satisfies the compiler.
     */
    private static String error(int flag, String msg) throws Exception {
        try {
            convert(flag, msg);
        } catch (FzHttpException e) {
            return e.getMessage();
        }
        fail("flag " + flag + " reached onSuccess");
        return null;
    }

    @Subscribe
    public void onConflict(FzHttpException e) {
        posted = e;
    }

    @Test
    public void successAndBusinessFlagsReachOnSuccess() throws Exception {
        // All three flags come back as a response with flag, msg and data intact, so callers must
        // branch on the flag themselves.
        for (int flag : new int[]{200, 410, 450}) {
            FzResponse<String> r = convert(flag, "提示");
            assertEquals(flag, r.flag);
            assertEquals("提示", r.msg);
            assertEquals("d", r.data);
        }
    }

    @Test
    public void errorFlagsGiveTheirMessages() throws Exception {
        // Flags 400, 490, 500 and 510 replace the server's msg with a fixed text, and 430 passes
        // msg through. Any other thrown flag, such as 555, is formatted as code plus msg.
        assertEquals("请求参数错误", error(400, "x"));
        assertEquals("服务器消息", error(430, "服务器消息"));
        assertEquals("验证失败", error(490, "x"));
        assertEquals("服务器运行错误", error(500, "x"));
        assertEquals("服务器升级维护", error(510, "x"));
        assertEquals("错误代码：555，错误信息：未知", error(555, "未知"));
    }

    @Test
    public void expiredKeyLogsOutAndTellsTheApp() throws Exception {
        // A key is set first so the 420 path has a login to clear, which isLogin checks below.
        AppDataUtils.getInstance().setCurrentKey("old");
        final boolean[] broadcast = {false};
        Context context = AppDataUtils.getInstance().getApplicationContext();
        // Registered before the conversion so the "action_conflict" broadcast is not missed; the
        // one-element array lets the anonymous receiver record it.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcast[0] = true;
            }
        }, new IntentFilter("action_conflict"));
        EventBus.getDefault().register(this);
        try {
            assertEquals("用户登录信息已过期", error(420, "x"));
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving this instance
            // subscribed on the shared default bus for later tests.
            EventBus.getDefault().unregister(this);
        }
        assertFalse(AppDataUtils.getInstance().isLogin());
        // The local broadcast is not assumed delivered when error returns; the test waits for it.
        Idle.until(() -> broadcast[0]);
        assertEquals(420, posted.getCode());
    }

    @Test
    public void everyRequestCarriesTheKey() throws Exception {
        // Reset first so the login reply does not depend on what earlier tests changed.
        StandIn.reset();
        final Object[] got = new Object[1];
        OkGo.<FzResponse<MemberInfo>>post("https://api.shop.example/Public/yizhen/")
                .params("service", "Login.Login").params("MemberPhone", "13800138000")
                .params("MemberPwd", "e10adc3949ba59abbe56e057f20f883e")
                .execute(new JsonCallback<FzResponse<MemberInfo>>() {
                    @Override
                    public void onSuccess(FzResponse<MemberInfo> r, Call call, Response response) {
                        got[0] = r.data;
                    }
                });
        Idle.until(() -> got[0] != null);
        MemberInfo member = (MemberInfo) got[0];
        // Binding must happen before the second post, whose success depends on the bound member.
        AppDataUtils.getInstance().bindUser(member);
        // Cleared so the second wait does not end at once on the first reply's MemberInfo.
        got[0] = null;
        OkGo.<FzResponse<MemberInfo>>post("https://api.shop.example/Public/app/")
                .params("service", "Member.MemberInfo")
                .execute(new JsonCallback<FzResponse<MemberInfo>>() {
                    @Override
                    public void onSuccess(FzResponse<MemberInfo> r, Call call, Response response) {
                        got[0] = r;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Storing the exception ends the wait on failure too; the cast below then
                        // fails instead of the test hanging.
                        got[0] = e;
                    }
                });
        Idle.until(() -> got[0] != null);
        assertEquals(200, ((FzResponse<?>) got[0]).flag);
        assertEquals("小臻", ((FzResponse<MemberInfo>) got[0]).data.getMember_name());
    }
}
