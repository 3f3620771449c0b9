package com.sina.weibo.sdk.auth;

/**
 * Plain stand-in for the Weibo SDK (an outside sign-in and share service, not rebuilt here): why a
 * sign-in failed.
 */
public class WbConnectErrorMessage {
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
