/*
 * Screen shown in place of the crashed app via CustomActivityOnCrash. It hides the title back
 * button, shows the app name, and on the restart button relaunches the app starting at
 * SplashActivity.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.feeljoy.annotation.view.ViewInject;
import com.fz.yizhen.R;

/**
 * 自定义全局异常捕获页面
 */
public class CustomErrorActivity extends YzActivity implements View.OnClickListener {
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.title_back)
    private ImageView mTitleBack;
    @ViewInject(id = R.id.error_restart,click = "onClick")
    private Button mErrorRestart;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customerror);
    }

    @Override
    protected void initView() {
        // The back arrow is hidden so the only action offered is restarting.
        mTitleBack.setVisibility(View.GONE);
        mTitleName.setText(R.string.app_name);
    }

    //自定义异常捕获点击事件回调
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_restart:
                // Restarts the application with an intent for SplashActivity. The listener passed
                // in has empty bodies, so launch, restart and close events cause no extra work
                // here.
                CustomActivityOnCrash.restartApplicationWithIntent(this
                        , new Intent(this, SplashActivity.class)
                        , new CustomActivityOnCrash.EventListener() {
                            @Override
                            public void onLaunchErrorActivity() {
                            }

                            @Override
                            public void onRestartAppFromErrorActivity() {
                            }

                            @Override
                            public void onCloseAppFromErrorActivity() {
                            }
                        });
                break;
        }
    }
}
