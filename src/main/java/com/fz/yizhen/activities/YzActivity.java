/*
 * Base activity for the app's screens that adds a loading dialog created on first use and a
 * shortcut to this app's system settings page. All three showLoading overloads end in the String
 * version, which ignores calls once the activity is finishing. getProgressDialg builds the dialog
 * on the first call and reuses it afterwards.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.widget.LinearLayout;

import com.feeljoy.base.BaseActivity;
import com.feeljoy.widgets.LoadingDialog;

public abstract class YzActivity extends BaseActivity {
    /**
     * Created on the first call to getProgressDialg and kept for the activity's lifetime.
     */
    private LoadingDialog mProgressDialog;
    /**
     * 根据msg显示或隐藏加载对话框
     *
     * @param isShow 是否显示
     * @param msg    显示的提示信息
     */
    public void showLoading(boolean isShow, String msg) {
        // Skipped while finishing, so a late network callback does not show or dismiss a dialog
        // for a closing window.
        if (!isFinishing()) {
            if (isShow) {
                getProgressDialg().setMessage(msg).show();
            } else {
                getProgressDialg().dismiss();
            }
        }
    }

    /**
     * 根据msgID显示加载对话框
     *
     * @param isShow 是否显示
     * @param msg    提示信息的资源id
     */
    public void showLoading(boolean isShow, int msg) {
        showLoading(isShow, getResources().getString(msg));
    }

    /**
     * 显示无文字的加载对话框
     *
     * @param isShow 是否显示
     */
    public void showLoading(boolean isShow) {
        showLoading(isShow, "");
    }

    /**
     * 获取加载对话框
     */
    public LoadingDialog getProgressDialg() {
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(this);
            // Styled once at creation; later calls only change the message.
            mProgressDialog.setOrientation(LinearLayout.HORIZONTAL)
                    .setBackgroundColor(Color.parseColor("#aa000000"))
                    .setMessageColor(Color.WHITE);
        }
        return mProgressDialog;
    }

    protected void startPermissionSetting() {
        // The package: URI names this app, so the settings screen opens on its own details page,
        // where permissions can be granted.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        startActivity(intent);
    }
}
