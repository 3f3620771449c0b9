package com.fz.yizhen.http;

import com.fz.yizhen.bean.LogisticsResponse;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Typed callback for LogisticsResponse: convertSuccess parses the body (flag, msg and the tracking lines as data).
 */
public class LogisticsCallback extends AbsCallback<LogisticsResponse> {

    @Override
    public void onSuccess(LogisticsResponse logisticsResponse, Call call, Response response) {

    }

    @Override
    public LogisticsResponse convertSuccess(Response response) throws Exception {
        LogisticsResponse result = Convert.fromJson(new JsonReader(response.body().charStream()), LogisticsResponse.class);
        response.close();
        return result;
    }
}
