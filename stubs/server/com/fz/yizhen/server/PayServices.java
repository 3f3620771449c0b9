package com.fz.yizhen.server;

import com.fz.yizhen.server.StandInServer.Call;
import com.fz.yizhen.server.StandInServer.Fail;
import com.fz.yizhen.server.StandInServer.Service;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/** Stand-in for the app's remote server: Order.WxPay, the WeChat prepay parameters of a payment. */
public class PayServices {

    public static void addTo(Map<String, Service> s) {
        s.put("Order.WxPay", PayServices::wxPay);
    }

    /** PayCode: the parameters the app hands WeChat's PayReq, signed (MD5 of the sorted pairs); 410 for an unknown one. */
    static Object wxPay(Call c) throws Fail {
        JsonObject pay = c.state.find("payments", "pay_code", c.param("PayCode"));
        if (pay == null) {
            throw new Fail(410, "订单不存在");
        }
        Map<String, String> req = new TreeMap<>();
        // WeChat would not accept this PayReq: appid and partnerid are fixed, prepayid is made
        // here rather than taken from WeChat's unified order, and the MD5 sign has no merchant API
        // key appended.
        req.put("appid", "stand-in");
        req.put("partnerid", "stand-in");
        req.put("prepayid", "wx" + State.newKey());
        req.put("noncestr", State.newKey());
        req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.put("package", "Sign=WXPay");
        StringBuilder pairs = new StringBuilder();
        for (Map.Entry<String, String> e : req.entrySet()) {
            pairs.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(pairs.toString().getBytes(StandardCharsets.UTF_8));
            req.put("sign", String.format("%032X", new BigInteger(1, md5)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return req;
    }
}
