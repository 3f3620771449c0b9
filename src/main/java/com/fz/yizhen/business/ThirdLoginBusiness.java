/*
 * Runs a third-party login in two stages. loginThird asks WeChat, QQ or Weibo for authorisation,
 * and for QQ and Weibo the openid or uid it returns is posted to the server by thirdLogin, whose
 * reply ends in onSuccess, onNotRegister or onFailure on the callback. For WeChat only the auth
 * request is sent here, and nothing in this class receives its reply. The QQ and Weibo prompts
 * return through the host activity, which must forward its results to onActivityResultData. One
 * shared instance holds the Tencent client and the latest listeners between those calls.
 */
package com.fz.yizhen.business;

import android.app.Activity;
import android.content.Intent;

import com.feeljoy.utils.FzConfig;
import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.callback.ThirdLoginCallback;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.lzy.okgo.OkGo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 第三方登录：微信、QQ、微博授权后，用平台的openid登录服务器
 */
public class ThirdLoginBusiness {
  private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
  private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
  /**
   * Lazily created singleton: the first caller's application context builds the Tencent client,
   * and later calls do not use their activity here.
   */
  private static ThirdLoginBusiness instance;
  private Tencent mTencent;
  /**
   * Both fields are replaced on each login of their kind and never cleared, so results are
   * forwarded to the latest QQ and Weibo flows.
   */
  private IUiListener mQQListener;
  private SsoHandler mSsoHandler;

  public enum PLATFORM {
    WEIXIN, QQ, SINA
  }

  private ThirdLoginBusiness(Activity activity) {
    // The application context is used so the shared client does not hold on to the activity.
    mTencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
  }

  /**
   * The null check is not synchronized, so call this from one thread, such as the main thread.
   */
  public static ThirdLoginBusiness getInstance(Activity activity) {
    if (instance == null) {
      instance = new ThirdLoginBusiness(activity);
    }
    return instance;
  }

  public void loginThird(Activity activity, final PLATFORM platform, final ThirdLoginCallback callback) {
    if (platform == PLATFORM.WEIXIN) {
      IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
      api.registerApp(WX_APP_ID);
      // The app is registered before the install check. If WeChat is missing, onFailure gets code
      // 0 and no request is sent.
      if (!api.isWXAppInstalled()) {
        callback.onFailure(0, "您还未安装微信客户端");
        return;
      }
      SendAuth.Req req = new SendAuth.Req();
      req.scope = "snsapi_userinfo";
      req.state = "wechat_login";
      // A false return from sendReq is reported with code 0. When it returns true, nothing further
      // happens in this method.
      if (!api.sendReq(req)) {
        callback.onFailure(0, "微信授权失败");
      }
    } else if (platform == PLATFORM.QQ) {
      mQQListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
          // The QQ response is cast to JSONObject, and its openid is what the server receives as
          // ThirdToken.
          thirdLogin(platform, ((JSONObject) response).optString("openid"), callback);
        }

        @Override
        public void onError(UiError uiError) {
          callback.onFailure(uiError.errorCode, uiError.errorMessage);
        }

        @Override
        public void onCancel() {
          callback.onCancle();
        }
      };
      // The result reaches mQQListener only after the host activity passes it through
      // onActivityResultData.
      mTencent.login(activity, "all", mQQListener);
    } else {
      mSsoHandler = new SsoHandler(activity);
      mSsoHandler.authorize(new WbAuthListener() {
        @Override
        public void onSuccess(Oauth2AccessToken token) {
          // Weibo's uid, not its access token, is sent as the login token.
          thirdLogin(platform, token.getUid(), callback);
        }

        @Override
        public void cancel() {
          callback.onCancle();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
          callback.onFailure(0, errorMessage.getErrorMessage());
        }
      });
    }
  }

  /**
   * QQ、微博授权页面的返回结果
   */
  public void onActivityResultData(int requestCode, int resultCode, Intent data) {
    // The two checks are independent, so both handlers see the same result once both have been
    // created.
    if (mQQListener != null) {
      Tencent.onActivityResultData(requestCode, resultCode, data, mQQListener);
    }
    if (mSsoHandler != null) {
      mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
  }

  /**
   * ThirdType：1 QQ，2 微信，3 微博。已绑定的会员登录成功，410 未注册
   */
  private void thirdLogin(final PLATFORM platform, final String token, final ThirdLoginCallback callback) {
    OkGo.<FzResponse<MemberInfo>>post("https://api.shop.example/Public/yizhen/")
        .params("service", "Login.ThirdLogin")
        .params("ThirdToken", token)
        .params("ThirdType", platform == PLATFORM.QQ ? "1" : platform == PLATFORM.WEIXIN ? "2" : "3")
        .params("Client", "Android")
        .execute(new JsonCallback<FzResponse<MemberInfo>>() {
          @Override
          public void onSuccess(FzResponse<MemberInfo> memberInfoFzResponse, Call call, Response response) {
            // Flag 410 goes to onNotRegister with two empty strings and the same platform token,
            // so a registration step can reuse that token. Any other flag that is not success goes
            // to onFailure with the server's code and message.
            if (memberInfoFzResponse.flag == FzConfig.SUCCESS) {
              callback.onSuccess(platform, memberInfoFzResponse.data);
            } else if (memberInfoFzResponse.flag == 410) {
              callback.onNotRegister(platform, "", "", token, memberInfoFzResponse.msg);
            } else {
              callback.onFailure(memberInfoFzResponse.flag, memberInfoFzResponse.msg);
            }
          }

          @Override
          public void onError(Call call, Response response, Exception e) {
            // A transport or parse error calls the parent handler first, then reports code 404
            // with a fixed message whatever the real cause.
            super.onError(call, response, e);
            callback.onFailure(404, "登录失败");
          }
        });
  }
}
