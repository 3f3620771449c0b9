package com.tencent.tauth;

/**
 * Plain stand-in for the QQ SDK (an outside sign-in and share service, not rebuilt here): why a
 * sign-in or share failed.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
}
