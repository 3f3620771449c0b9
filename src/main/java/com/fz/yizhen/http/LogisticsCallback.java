package com.fz.yizhen.http;

import com.fz.yizhen.bean.LogisticsResponse;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Typed callback for LogisticsResponse. convertSuccess always returns null, so onSuccess receives
 * null.
 */
public class LogisticsCallback extends AbsCallback<LogisticsResponse> {

    @Override
    public void onSuccess(LogisticsResponse logisticsResponse, Call call, Response response) {

    }

    @Override
    public LogisticsResponse convertSuccess(Response response) throws Exception {
        return null;
    }
}
