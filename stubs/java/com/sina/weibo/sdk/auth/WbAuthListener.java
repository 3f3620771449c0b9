package com.sina.weibo.sdk.auth;

/**
 * Plain stand-in for the Weibo SDK (an outside sign-in and share service, not rebuilt here): told how a
 * sign-in ended.
 */
public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
