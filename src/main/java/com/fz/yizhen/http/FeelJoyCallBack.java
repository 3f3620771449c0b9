/*
 * Listener: onSuccess gets the data, onError an error code and message.
 */
package com.fz.yizhen.http;

public interface FeelJoyCallBack {
    void onSuccess(Object data);

    void onError(int errorCode, String s);
}
