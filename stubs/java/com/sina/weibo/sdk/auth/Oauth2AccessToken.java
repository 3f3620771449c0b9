package com.sina.weibo.sdk.auth;

/**
 * Plain stand-in for the Weibo SDK (an outside sign-in and share service, not rebuilt here): the token of
 * a sign-in (never given here, as sign-in always ends cancelled).
 */
public class Oauth2AccessToken {
    private String uid;

    public String getUid() {
        return uid;
    }
}
