/*
 * Stand-in for the OkGo 2.x HTTP library (com.lzy.okgo): the request builder. execute(callback)
 * runs the call on OkHttp's threads and calls the callback on the main thread; execute() blocks.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {

    protected String url;
    protected Object tag;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected HttpParams params = new HttpParams();

    public BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value);
        return (R) this;
    }

    /** The OkHttp request for the current url and params. */
    protected abstract Request.Builder generateRequest();

    private Call newCall() {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest().tag(tag).build());
    }

    /** Blocking call on the caller's thread. */
    public Response execute() throws Exception {
        return newCall().execute();
    }

    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        final String cacheKey = url + params.urlParamsMap;
        if (cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST
                && OkGo.getInstance().getCache().containsKey(cacheKey)) {
            final T cached = (T) OkGo.getInstance().getCache().get(cacheKey);
            runOnMain(null, new Runnable() {
                @Override
                public void run() {
                    callback.onCacheSuccess(cached, null);
                }
            });
        }
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                runOnMain(call, new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final T data;
                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("网络请求失败：" + response.code());
                    }
                    data = callback.convertSuccess(response);
                } catch (final Exception e) {
                    runOnMain(call, new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, response, e);
                        }
                    });
                    return;
                }
                if (cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST) {
                    OkGo.getInstance().getCache().put(cacheKey, data);
                }
                runOnMain(call, new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(data, call, response);
                    }
                });
            }
        });
    }

    /** Posts to the main thread; a call cancelled in the meantime delivers nothing. */
    private static void runOnMain(final Call call, final Runnable runnable) {
        if (call != null) OkGo.getInstance().getDelivering().add(call);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (call != null) OkGo.getInstance().getDelivering().remove(call);
                if (call == null || !call.isCanceled()) {
                    runnable.run();
                }
            }
        });
    }
}
