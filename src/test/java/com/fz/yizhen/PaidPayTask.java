package com.fz.yizhen;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.URLDecoder;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Test code only: the user pays in the Alipay cashier. Alipay's server sends the stand-in backend its paid notice
 * (Alipay.Notify for the order string's out_trade_no and total_amount) and the SDK answers paid (9000).
 */
@Implements(PayTask.class)
public class PaidPayTask {

    @Implementation
    protected String pay(String orderInfo, boolean isShowPayLoading) throws IOException {
        String biz = orderInfo.substring(orderInfo.indexOf("biz_content=") + 12);
        JsonObject order = JsonParser.parseString(URLDecoder.decode(biz, "UTF-8")).getAsJsonObject();
        Request notify = new Request.Builder().url("https://api.shop.example/Yizhen/Common/Pay/alipay/notify.php")
                .post(new FormBody.Builder().add("service", "Alipay.Notify")
                        .add("out_trade_no", order.get("out_trade_no").getAsString())
                        .add("total_amount", order.get("total_amount").getAsString()).build()).build();
        try (Response r = new OkHttpClient().newCall(notify).execute()) {
            r.body().string();
        }
        return "resultStatus={9000};memo={};result={" + orderInfo + "}";
    }
}
