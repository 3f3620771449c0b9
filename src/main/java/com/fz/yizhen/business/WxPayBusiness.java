/*
 * Gets payment parameters for an order from the server and hands them to the WeChat SDK as a
 * PayReq. The shared instance must be set up with init before pay, because the success path calls
 * mApi; a later init replaces both the API handle and the callback. pay checks the server flag,
 * then whether the WeChat app is installed, then the result of sendReq, and stops at the first
 * failure. Each failure goes through failure to the OnPayCallback; nothing here reports success.
 */
package com.fz.yizhen.business;

import android.app.Activity;

import com.feeljoy.utils.FzConfig;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.lzy.okgo.OkGo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class WxPayBusiness {
  private static final String APP_ID = "YOUR_WECHAT_APP_ID";
  private static WxPayBusiness instance;
  private IWXAPI mApi;
  private OnPayCallback mCallback;

  public static WxPayBusiness getInstance() {
    if (instance == null) {
      instance = new WxPayBusiness();
    }
    return instance;
  }

  public void init(Activity activity, OnPayCallback callback) {
    mCallback = callback;
    mApi = WXAPIFactory.createWXAPI(activity, APP_ID);
    mApi.registerApp(APP_ID);
  }

  /**
   * 向服务器取微信预支付参数，再调起微信支付
   */
  public void pay(String payCode, String money, String type) {
    // The order's pay code, amount and pay type are posted with service Order.WxPay; the reply's
    // data map carries the fields the PayReq needs.
    OkGo.<FzResponse<Map<String, String>>>post("https://api.shop.example/Public/yizhen/")
        .params("service", "Order.WxPay")
        .params("PayCode", payCode)
        .params("PayMoney", money)
        .params("PayType", type)
        .execute(new JsonCallback<FzResponse<Map<String, String>>>() {
          @Override
          public void onSuccess(FzResponse<Map<String, String>> fzResponse, Call call, Response response) {
            // A non-success server flag is passed on unchanged with the server message, so the
            // callback can tell it apart from the local failures, which use code 0.
            if (fzResponse.flag != FzConfig.SUCCESS) {
              failure(fzResponse.flag, fzResponse.msg);
              return;
            }
            if (!mApi.isWXAppInstalled()) {
              failure(0, "您还未安装微信客户端");
              return;
            }
            // Each field is read from the data map by key; a key the server left out leaves that
            // field null.
            PayReq req = new PayReq();
            req.appId = fzResponse.data.get("appid");
            req.partnerId = fzResponse.data.get("partnerid");
            req.prepayId = fzResponse.data.get("prepayid");
            req.nonceStr = fzResponse.data.get("noncestr");
            req.timeStamp = fzResponse.data.get("timestamp");
            req.packageValue = fzResponse.data.get("package");
            req.sign = fzResponse.data.get("sign");
            // sendReq returning false means the request never reached WeChat, and it is reported
            // the same way as a network error.
            if (!mApi.sendReq(req)) {
              failure(0, "支付失败");
            }
          }

          @Override
          public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            failure(0, "支付失败");
          }
        });
  }

  /**
   * The null check lets pay run even if init was given no callback; failures are then dropped.
   */
  private void failure(int code, String msg) {
    if (mCallback != null) {
      mCallback.onFailure(code, msg);
    }
  }
}
