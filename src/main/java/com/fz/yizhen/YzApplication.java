package com.fz.yizhen;

import android.app.Application;

import com.fz.yizhen.utils.AppDataUtils;
import com.lzy.okgo.OkGo;

public class YzApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppDataUtils.getInstance().init(this);
        OkGo.init(this);
    }
}
