/*
 * Reports a third-party login outcome: a logged-in member, an unregistered account's platform
 * details, an error, or cancellation.
 */
package com.fz.yizhen.callback;

import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.business.ThirdLoginBusiness;

public interface ThirdLoginCallback {

    void onSuccess(ThirdLoginBusiness.PLATFORM platform, MemberInfo memberInfo);

    /**
     * Carries what the platform returned so the account can be registered afterwards.
     */
    void onNotRegister(ThirdLoginBusiness.PLATFORM platform, String username, String nickname,String avatar,String openid);

    void onFailure(int code,String msg);

    void onCancle();
}
