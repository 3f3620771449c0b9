package com.tencent.tauth;

/**
 * Plain stand-in for the QQ SDK (an outside sign-in and share service, not rebuilt here): why a
 * sign-in or share failed.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
