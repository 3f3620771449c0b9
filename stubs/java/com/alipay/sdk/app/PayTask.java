package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Plain stand-in for the Alipay SDK (an outside payment service, not rebuilt here): pay() answers at once that the
 * user left the cashier unpaid (resultStatus 6001). Only test code sets {@link #paid} to have it answer paid (9000);
 * then, as Alipay's servers do, it first posts the paid notify to the order string's notify_url.
 */
public class PayTask {

    /** Set by tests only. */
    public static boolean paid;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (paid) {
            notifyPaid(orderInfo);
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    /** POSTs out_trade_no, total_amount and trade_status=TRADE_SUCCESS of the order string to its notify_url. */
    private static void notifyPaid(String orderInfo) {
        Map<String, String> order = new HashMap<>();
        try {
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                order.put(pair.substring(0, Math.max(0, eq)), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            if (!order.containsKey("notify_url")) {
                return;
            }
            JSONObject biz = new JSONObject(order.get("biz_content"));
            FormBody form = new FormBody.Builder().add("out_trade_no", biz.getString("out_trade_no"))
                    .add("total_amount", biz.getString("total_amount")).add("trade_status", "TRADE_SUCCESS").build();
            new OkHttpClient().newCall(new Request.Builder().url(order.get("notify_url")).post(form).build()).execute().close();
        } catch (Exception e) {
            // Alipay retries its notify later; here nothing more is done
        }
    }
}
