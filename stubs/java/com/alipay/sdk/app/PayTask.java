package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Plain stand-in for the Alipay SDK (an outside payment service, not rebuilt here): pay() answers at once that the
 * user left the cashier unpaid (resultStatus 6001). Only test code sets {@link #paid} to have it answer paid (9000).
 */
public class PayTask {

    /** Set by tests only. */
    public static boolean paid;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
