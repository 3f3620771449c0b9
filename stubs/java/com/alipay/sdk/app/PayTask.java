package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Plain stand-in for the Alipay SDK (an outside payment service, not rebuilt here): pay() answers at once that the
 * user left the cashier unpaid (resultStatus 6001). The paid answer lives among the tests alone (a shadow of this class).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
