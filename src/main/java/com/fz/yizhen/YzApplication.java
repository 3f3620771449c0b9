/*
 * Initialises the app-wide services once when the process starts: app data storage, the OkGo HTTP
 * client, a crash screen that opens CustomErrorActivity, the Hyphenate customer-service chat
 * client, JPush push, Tiny image compression, and a default Glide loader for ImagePicker. All of
 * this runs in Application.onCreate, which Android calls before any activity starts, so screens
 * can use these singletons without setting them up.
 */
package com.fz.yizhen;

import android.app.Application;

import com.fz.yizhen.activities.CustomErrorActivity;
import com.fz.yizhen.hx.Constant;
import com.fz.yizhen.utils.AppDataUtils;
import com.fz.yizhen.utils.GlideImageLoader;
import com.hyphenate.chat.ChatClient;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.okgo.OkGo;
import com.zxy.tiny.Tiny;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cn.jpush.android.api.JPushInterface;

public class YzApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppDataUtils.getInstance().init(this);
        OkGo.init(this);
        // 崩溃页面
        CustomActivityOnCrash.install(this);
        CustomActivityOnCrash.setErrorActivityClass(CustomErrorActivity.class);
        // 环信客服
        ChatClient.getInstance().init(this, new ChatClient.Options()
                .setAppkey(Constant.DEFAULT_CUSTOMER_APPKEY)
                .setTenantId(Constant.DEFAULT_TENANT_ID));
        // 极光推送
        JPushInterface.init(this);
        // 图片压缩
        Tiny.getInstance().init(this);
        // 图片选择（未设置加载器的页面用这个）
        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
    }
}
