/*
 * Reports an outcome either as a result object or as an integer error code with a message.
 */
package com.fz.yizhen.callback;

public interface FeelJoyCallBack {

    void onSuccess(Object t);

    void onError(int code,String msg);
}
