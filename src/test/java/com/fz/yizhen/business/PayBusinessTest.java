/*
 * Runs AliPayBusiness and WxPayBusiness pay calls against StandIn data, with this test as
 * OnPayCallback. Each callback writes outcome, and the tests wait until it is set. Without the
 * PaidPayTask shadow the Alipay path fails for the seeded order; with it the same order succeeds
 * and an unknown pay code still fails. PayResult parsing is checked on its own.
 */
package com.fz.yizhen.business;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fz.yizhen.Idle;
import com.fz.yizhen.PaidPayTask;
import com.fz.yizhen.business.alipay.PayResult;
import com.fz.yizhen.server.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Paying the seeded order P201801010001 (99.00) through the stand-in backend and the Alipay / WeChat stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayBusinessTest implements OnPayCallback {
    /**
     * Set by whichever callback runs: "cancel", "success", or code and message.
     */
    private String outcome;

    @Before
    public void reset() throws Exception {
        StandIn.reset();
    }

    @Override
    public void onCancle() {
        outcome = "cancel";
    }

    @Override
    public void onSuccess() {
        outcome = "success";
    }

    @Override
    public void onFailure(int code, String msg) {
        outcome = code + " " + msg;
    }

    private String aliPay(String payCode, String money) throws Exception {
        // Cleared first, so an outcome left from an earlier pay cannot end the wait at once.
        outcome = null;
        new AliPayBusiness(null, this).pay(payCode, money, "1");
        Idle.until(() -> outcome != null);
        return outcome;
    }

    @Test
    public void aliPayUnpaidFails() throws Exception {
        assertEquals("0 支付失败", aliPay("P201801010001", "99.00"));
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void aliPayPaidSucceedsButNotForAnUnknownPayCode() throws Exception {
        assertEquals("success", aliPay("P201801010001", "99.00"));
        // Even with a successful payment task, the unknown pay code P000 gets a failure with code
        // 0.
        assertEquals("0 支付失败", aliPay("P000", "99.00"));
    }

    /** The status AliPayBusiness branches on, including 8000 (pending), which the PayTask stand-in never answers. */
    @Test
    public void payResultStatuses() {
        // Each field's outer braces are stripped, while braces nested inside the result value are
        // kept as they are.
        PayResult pending = new PayResult("resultStatus={8000};memo={处理中};result={a=1&b={\"c\":2}}");
        assertEquals("8000", pending.getResultStatus());
        assertEquals("a=1&b={\"c\":2}", pending.getResult());
    }

    @Test
    public void wxPayAsksPrepayThenFindsNoWeChat() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WxPayBusiness.getInstance().init(activity, this);
        WxPayBusiness.getInstance().pay("P201801010001", "99.00", "1");
        Idle.until(() -> outcome != null);
        assertEquals("0 您还未安装微信客户端", outcome);
        // Reset between the two pay calls, for the same reason as in aliPay.
        outcome = null;
        WxPayBusiness.getInstance().pay("P000", "99.00", "1");
        Idle.until(() -> outcome != null);
        // The unknown order gets the server's 410 error instead of the WeChat message, so it fails
        // at the prepay request.
        assertEquals("410 订单不存在", outcome);
    }
}
