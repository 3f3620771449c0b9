/*
 * Stand-in for the OkGo 2.x HTTP library (com.lzy.okgo): the request callback. convertSuccess runs
 * on a worker thread; onCacheSuccess, onSuccess and onError run on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Called before the request is built: params added here are sent. */
    public void onBefore(BaseRequest request) {
    }

    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onCacheSuccess(T t, Call call) {
    }

    /** response is null when no reply arrived. */
    public void onError(Call call, Response response, Exception e) {
    }
}
