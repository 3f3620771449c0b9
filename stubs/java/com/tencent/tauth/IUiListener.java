package com.tencent.tauth;

/**
 * Plain stand-in for the QQ SDK (an outside sign-in and share service, not rebuilt here): told how a
 * sign-in or share ended.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
