/*
 * Logs a member in by posting the phone number and an MD5 hash of the password to the login
 * service. It then reports either the parsed member info or the server's flag and message to an
 * optional FeelJoyCallBack.
 */
package com.fz.yizhen.business;

import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.MD5;
import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.callback.FeelJoyCallBack;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class LoginBusiness extends BaseBusiness {

  public void login(String userName, String psw, final FeelJoyCallBack mCallBack) {
    OkGo.<FzResponse<MemberInfo>>post("https://api.shop.example/Public/yizhen/")
        .params("service", "Login.Login")
        .params("MemberPhone", userName)
        .params("MemberPwd", MD5.ToMD5(psw))
        .params("Client", "Android")
        .execute(new JsonCallback<FzResponse<MemberInfo>>() {
          @Override
          public void onSuccess(FzResponse<MemberInfo> userInfoFzResponse, Call call, Response response) {
            // A reply with any flag other than FzConfig.SUCCESS is passed on as an error with the
            // server's own flag and message.
            if (userInfoFzResponse.flag == FzConfig.SUCCESS) {
              if (mCallBack != null) {
                mCallBack.onSuccess(userInfoFzResponse.data);
              }
            } else {
              if (mCallBack != null) {
                mCallBack.onError(userInfoFzResponse.flag, userInfoFzResponse.msg);
              }
            }
          }

          @Override
          public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            if (mCallBack != null) {
              // Every request-level failure is reported as code 404 with a fixed message, whatever
              // the cause.
              mCallBack.onError(404, "登录失败");
            }
          }
        });
  }
}
