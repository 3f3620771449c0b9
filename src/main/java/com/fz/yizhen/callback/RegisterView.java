/*
 * Receives registration results and verification-code request results, each as success or a
 * failure code with message.
 */
package com.fz.yizhen.callback;

import com.fz.yizhen.bean.MemberInfo;

public interface RegisterView {

    void onRegisterSuccess(MemberInfo memberInfo);

    void onRegisterFailure(int code,String msg);

    void onGetVerifycodeSuccess();

    void onGetVerifycodeFailure(int code,String msg);
}
