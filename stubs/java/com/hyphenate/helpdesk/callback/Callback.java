package com.hyphenate.helpdesk.callback;

/**
 * Plain stand-in for the Hyphenate customer-service chat SDK (an outside chat service, not rebuilt here): told how a
 * chat call (login, logout) ended.
 */
public interface Callback {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
