/*
 * Base OkGo callback that adds the stored user key to every request and turns the response body
 * into an FzResponse. The target type is read from the generic superclass of the runtime class.
 * For a data-carrying FzResponse, every flag other than success, 410 and 450 becomes an
 * FzHttpException; a Void payload is parsed as a SimpleResponse and converted instead.
 */
package com.fz.yizhen.http;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.feeljoy.utils.FzConfig;
import com.fz.yizhen.utils.AppDataUtils;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        // Adds a Key parameter holding the current key from AppDataUtils before each request is
        // sent.
        request.params("Key", AppDataUtils.getInstance().
                getCurrentKey());
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        Log.e("PRINT", response.message());
        //以下代码是通过泛型解析实际参数,泛型必须传
        Type genType = getClass().getGenericSuperclass();
        // The runtime class's direct superclass must be declared with a parameterized first type
        // argument. For example, an anonymous new JsonCallback<FzResponse<GoodsList>>(){} gives
        // rawType FzResponse and typeArgument GoodsList; a bare type variable fails here.
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        Type type = params[0];
        if (!(type instanceof ParameterizedType))
            throw new IllegalStateException("没有填写泛型参数");
        Type rawType = ((ParameterizedType) type).getRawType();
        Type typeArgument = ((ParameterizedType) type).getActualTypeArguments()[0];
        JsonReader jsonReader = new JsonReader(response.body().charStream());
        //有数据类型，表示有data
        if (typeArgument != Void.class) {
            FzResponse lzyResponse;
            if (rawType == FzResponse.class) {
                lzyResponse = Convert.fromJson(jsonReader, type);
                // The body is closed right after parsing, before any flag check can throw.
                response.close();
                int code = lzyResponse.flag;
                // Success, 410 and 450 fall through and return the parsed response, so the caller
                // checks the flag itself.
                if (code == FzConfig.SUCCESS) {//请求成功
                } else if(code == 410 || code == 450) {

                }else if (code == 420) {
                    //用户凭证过期
                    AppDataUtils.getInstance().logout();
                    // Flag 420 logs the user out, sends an action_conflict local broadcast and
                    // posts the exception on EventBus before throwing it.
                    LocalBroadcastManager.getInstance(AppDataUtils.getInstance().getApplicationContext()).sendBroadcast(new Intent("action_conflict"));
                    FzHttpException fzHttpException = new FzHttpException(code, "用户登录信息已过期");
                    EventBus.getDefault().post(fzHttpException);
                    throw fzHttpException;
                } else if (code == 400) {//请求参数错误
                    throw new FzHttpException(code, "请求参数错误");
                } else if (code == 430) {
                    throw new FzHttpException(code, lzyResponse.msg);
                } else if (code == 490) {//验证失败,
                    throw new FzHttpException(code, "验证失败");
                } else if (code == 500) {//服务器运行错误，
                    throw new FzHttpException(code, "服务器运行错误");
                } else if (code == 510) {//服务器升级维护
                    throw new FzHttpException(code, "服务器升级维护");
                } else {//未知错误
                    throw new FzHttpException(code, "错误代码：" + code + "，错误信息：" + lzyResponse.msg);
                }
            } else {
                response.close();
                throw new IllegalStateException("基类错误无法解析!");
            }
            return (T) lzyResponse;
        }else {
            // With a Void type argument no flag is checked here.
            SimpleResponse simpleResponse = Convert.fromJson(jsonReader, SimpleResponse.class);
            response.close();
            return (T) simpleResponse.toFzResponse();
        }
    }
}
