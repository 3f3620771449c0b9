package com.fz.yizhen;

import com.fz.yizhen.bean.MemberInfo;

/** Signs the seed member (13800138000 / 123456) in as the login screen does. */
public final class SignIn {
    private SignIn() {
    }

    public static MemberInfo seedMember() throws Exception {
        return Acts.signIn("13800138000", "123456");
    }
}
