/*
 * Stand-in for the OkGo 2.x HTTP library (com.lzy.okgo): a small working replacement over OkHttp,
 * with only the members the app calls.
 */
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {

    private static OkGo instance;

    private OkHttpClient okHttpClient;
    /** FIRST_CACHE_THEN_REQUEST: the last converted result per request, kept in memory. */
    private Map<String, Object> cache = new HashMap<>();
    /** Finished calls whose callback is posted to the main thread and not yet run. */
    private final Set<Call> delivering = Collections.synchronizedSet(new HashSet<Call>());

    private OkGo() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static void init(Application app) {
        getInstance();
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Map<String, Object> getCache() {
        return cache;
    }

    public Set<Call> getDelivering() {
        return delivering;
    }

    /** Cancels the queued, running and undelivered calls made with this tag; their callbacks are not called. */
    public void cancelTag(Object tag) {
        List<Call> calls;
        synchronized (delivering) {
            calls = new ArrayList<>(delivering);
        }
        calls.addAll(okHttpClient.dispatcher().queuedCalls());
        calls.addAll(okHttpClient.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
