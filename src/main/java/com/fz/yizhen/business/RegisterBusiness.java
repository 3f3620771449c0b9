/*
 * Drives registration for a RegisterView through three calls: normal sign-up with an optional
 * avatar file upload, sign-up with a third-party account token, and requesting a phone
 * verification code. Each call posts to the same endpoint, with the service parameter picking the
 * action, and reports back through the view. Both registration calls also keep the returned member
 * in mData. Passwords are sent as MD5 hashes. The view must not be null, since every callback
 * calls it without a check.
 */
package com.fz.yizhen.business;

import android.text.TextUtils;

import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.MD5;
import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.callback.RegisterView;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterBusiness {
  private RegisterView mView;
  /**
   * Holds the member from the latest successful registration; each success overwrites it and
   * nothing here clears it.
   */
  private MemberInfo mData;

  public RegisterBusiness(RegisterView view) {
    mView = view;
  }

  public void register(String memberHead, String userName, String phone, String psw,
                       String verifyCode, String memberReferrer) {
    HttpParams params = new HttpParams();
    params.put("service", "Login.Register");
    // When memberHead is null or empty, no avatar parameter is added at all.
    if (!TextUtils.isEmpty(memberHead)) {
      // memberHead is a local file path here, while thirdRegister sends its memberHead as a plain
      // string.
      params.put("MemberHead", new File(memberHead));
    }
    params.put("MemberName", userName);
    params.put("VerifyCode", verifyCode);
    params.put("MemberPhone", phone);
    params.put("MemberPwd", MD5.ToMD5(psw));
    params.put("MemberReferrer", memberReferrer);
    params.put("Client", "Android");
    OkGo.<FzResponse<MemberInfo>>post("https://api.shop.example/Public/yizhen/")
        .params(params)
        .execute(new JsonCallback<FzResponse<MemberInfo>>() {
          @Override
          public void onSuccess(FzResponse<MemberInfo> userInfoFzResponse, Call call, Response response) {
            if (userInfoFzResponse.flag == FzConfig.SUCCESS) {
              mData = userInfoFzResponse.data;
              mView.onRegisterSuccess(mData);
            } else {
              // Server-side rejections pass the server's flag and message through unchanged.
              mView.onRegisterFailure(userInfoFzResponse.flag, userInfoFzResponse.msg);
            }
          }

          @Override
          public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            // response is null when the request fails before a reply arrives
            mView.onRegisterFailure(response != null ? response.code() : 404, e.getMessage());
          }
        });
  }

  /**
   * Follows the same flow as register, but for an account linked through a third-party token and
   * type. The avatar is a plain string field, not a file, and it is sent even when empty.
   */
  public void thirdRegister(String phone, String psw, String verifyCode, String thirdToken,
                            String memberName, String memberHead, String thirdType, String memberReferrer) {
    OkGo.<FzResponse<MemberInfo>>post("https://api.shop.example/Public/yizhen/")
        .params("service", "Login.ThirdRegister")
        .params("VerifyCode", verifyCode)
        .params("MemberPhone", phone)
        .params("MemberPwd", MD5.ToMD5(psw))
        .params("ThirdToken", thirdToken)
        .params("ThirdType", thirdType)
        .params("MemberName", memberName)
        .params("MemberHead", memberHead)
        .params("Client", "Android")
        .params("MemberReferrer", memberReferrer)
        .execute(new JsonCallback<FzResponse<MemberInfo>>() {
          @Override
          public void onSuccess(FzResponse<MemberInfo> userInfoFzResponse, Call call, Response response) {
            if (userInfoFzResponse.flag == FzConfig.SUCCESS) {
              mData = userInfoFzResponse.data;
              mView.onRegisterSuccess(mData);
            } else {
              mView.onRegisterFailure(userInfoFzResponse.flag, userInfoFzResponse.msg);
            }
          }

          @Override
          public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            // Uses the real HTTP status when a response exists and 404 otherwise; the message is
            // the exception's own text.
            mView.onRegisterFailure(response != null ? response.code() : 404, e.getMessage());
          }
        });
  }

  /**
   * CodeType is fixed to 1 for every request from this class. A successful reply carries nothing
   * the view needs, so only the flag is checked.
   */
  public void getVerfyCode(String phone) {
    OkGo.<FzResponse<String>>post("https://api.shop.example/Public/yizhen/")
        .params("service", "Login.GetVerifycode")
        .params("MemberPhone", phone)
        .params("CodeType", "1")
        .execute(new JsonCallback<FzResponse<String>>() {
          @Override
          public void onSuccess(FzResponse<String> userInfoFzResponse, Call call, Response response) {
            if (userInfoFzResponse.flag == FzConfig.SUCCESS) {
              mView.onGetVerifycodeSuccess();
            } else {
              mView.onGetVerifycodeFailure(userInfoFzResponse.flag, userInfoFzResponse.msg);
            }
          }

          @Override
          public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            // Unlike the registration calls, this failure uses a fixed message instead of the
            // exception text.
            mView.onGetVerifycodeFailure(response != null ? response.code() : 404, "获取验证码失败");
          }
        });
  }
}
