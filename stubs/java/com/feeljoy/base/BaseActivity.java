// Stand-in for the app maker's private com.feeljoy library (never published), written from the app's calls alone.
package com.feeljoy.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.feeljoy.utils.ToastUtils;

/**
 * Template activity: onCreate -> fzOnCreate (the subclass calls setContentView there; the
 * @ViewInject fields are set as soon as the content view is set) -> initView -> initEvent -> initData.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.init(getApplicationContext());
        if (translucentStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        fzOnCreate(savedInstanceState);
        initView();
        initEvent();
        initData();
    }

    protected abstract void fzOnCreate(Bundle savedInstanceState);

    protected void initView() {
    }

    protected void initEvent() {
    }

    protected void initData() {
    }

    protected boolean translucentStatusBar() {
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewInjector.inject(this, BaseActivity.class, getWindow().getDecorView());
    }

    @Override
    public void onClick(View v) {
    }

    public void startActivity(Class<?> cls, boolean finish) {
        startActivity(new Intent(this, cls), finish);
    }

    public void startActivity(Intent intent, boolean finish) {
        startActivity(intent);
        if (finish) {
            finish();
        }
    }
}
