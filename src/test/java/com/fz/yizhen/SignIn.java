package com.fz.yizhen;

import com.fz.yizhen.callback.FeelJoyCallBack;
import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.business.LoginBusiness;
import com.fz.yizhen.utils.AppDataUtils;

/** Signs the seed member in as the login screen does: LoginBusiness, then the member is bound to AppDataUtils. */
public final class SignIn {
    private SignIn() {
    }

    public static MemberInfo seedMember() throws Exception {
        final MemberInfo[] member = new MemberInfo[1];
        new LoginBusiness().login("13800138000", "123456", new FeelJoyCallBack() {
            @Override
            public void onSuccess(Object t) {
                member[0] = (MemberInfo) t;
            }

            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        Idle.until(() -> member[0] != null);
        AppDataUtils.getInstance().bindUser(member[0]);
        return member[0];
    }
}
