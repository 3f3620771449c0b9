/*
 * Shows and changes app settings: the cache size, a fixed version label, a notification sound
 * switch, links to account screens, cache clearing and logout. The sound switch is stored as the
 * key "SOUND" in the private preferences file "SETTING". initView reads it into the switch, and
 * updateSetting writes it back after rebuilding the JPush default notification style. Clearing the
 * cache and logging out each ask for confirmation first, and logout restarts at the login screen
 * with the task cleared.
 */
package com.fz.yizhen.activities;

import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.SystemUtils;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.switchbutton.SwitchButton;
import com.fz.yizhen.R;
import com.fz.yizhen.utils.AppDataUtils;

public class SettingsActivity extends YzActivity {

    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;

    @ViewInject(id = R.id.setting_cache)
    private TextView mSettingCache;

    @ViewInject(id = R.id.versions_code)
    private TextView mVersionsCode;

    @ViewInject(click = "onClick", id = R.id.item_info)
    private TextView mItemInfo;

    @ViewInject(click = "onClick", id = R.id.item_phone)
    private TextView mItemPhone;

    @ViewInject(click = "onClick", id = R.id.item_binding)
    private TextView mItemBinding;

    @ViewInject(click = "onClick", id = R.id.item_pwd)
    private TextView mItemPwd;

    @ViewInject(click = "onClick", id = R.id.item_clear)
    private LinearLayout mItemClear;

    @ViewInject(click = "onClick", id = R.id.item_alert)
    private SwitchButton mItemAlert;

    @ViewInject(click = "onClick", id = R.id.item_connection)
    private TextView mItemConnection;

    @ViewInject(click = "onClick", id = R.id.item_guide)
    private TextView mItemGuide;

    @ViewInject(click = "onClick", id = R.id.login_out)
    private TextView mLoginOut;

    /**
     * Preferences file "SETTING", opened in initView; updateSetting relies on it already being set
     * there.
     */
    private SharedPreferences defaultNoticeSetting;

    /**
     * Built on the first logout tap and reused on later taps, so its message and button handlers
     * are set up only once.
     */
    private AlertDialog.Builder builder;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        mTitleName.setText("设置");
    }

    @Override
    protected void initView() {
        // If the size can't be computed, the error is only printed and the label keeps its layout
        // text.
        try {
            String totalSize = SystemUtils.getTotalCacheSize(this);
            mSettingCache.setText(totalSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The version label is a fixed string, not read from the installed package.
        mVersionsCode.setText("v1.4.9");

        defaultNoticeSetting = getSharedPreferences("SETTING", MODE_PRIVATE);
        // Defaults to true when nothing has been saved yet, so sound starts switched on at first
        // launch.
        boolean isSound = defaultNoticeSetting.getBoolean("SOUND", true);
        mItemAlert.setChecked(isSound);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_info:
                startActivity(UserInfoActivity.class, false);
                break;
            case R.id.item_phone:
                startActivity(ChangePhoneActivity.class, false);
                break;
            case R.id.item_binding:
                startActivity(BindingActivity.class, false);
                break;
            case R.id.item_pwd:
                startActivity(ChangePwdActivity.class, false);
                break;
            case R.id.item_clear:
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("删除缓存后不会影响APP的正常功能，确定删除缓存？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SystemUtils.clearAllCache(SettingsActivity.this);
                                ToastUtils.showLongToast("清除成功");
                                // The label is set straight to a zero size after clearing instead
                                // of being measured again.
                                mSettingCache.setText("0.0KB");
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.item_alert:
                // Passes the switch's checked state at click time, which updateSetting both
                // applies and saves.
                updateSetting(mItemAlert.isChecked());
                break;
            case R.id.item_connection:
                startActivity(ConnectionActivity.class, false);
                break;
            case R.id.item_guide:
                Intent intentDoc = new Intent(this, DocumentActivity.class);
                intentDoc.putExtra("TYPE", 4);
                intentDoc.putExtra("TITLE", "开店指南");
                startActivity(intentDoc);
                break;
            case R.id.login_out:
                logout();
                break;
        }
    }

    private void updateSetting(boolean alert) {
        // Lights are always on; sound and vibration are added only when the switch is on. Off
        // gives DEFAULT_LIGHTS alone, and on gives DEFAULT_LIGHTS, DEFAULT_SOUND and
        // DEFAULT_VIBRATE combined.
        int notifyFlag = Notification.DEFAULT_LIGHTS;

        if (alert) {
            notifyFlag |= (Notification.DEFAULT_SOUND);
            notifyFlag |= (Notification.DEFAULT_VIBRATE);
        }

        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.mipmap.ic_launcher;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;  //设置为自动消失和呼吸灯闪烁
        builder.notificationDefaults = notifyFlag;// 呼吸灯始终开启，铃声和震动随开关设置

        // Replaces the JPush default builder, so the change applies to notifications shown after
        // this call.
        JPushInterface.setDefaultPushNotificationBuilder(builder);

        // apply() writes the preference in the background, so the choice survives restarts and
        // sets the switch the next time initView runs.
        defaultNoticeSetting.edit().putBoolean("SOUND", alert).apply();
    }


    private void logout() {
        if (builder == null) {
            builder = new AlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.tips_logout, getString(R.string.app_name)))
                    .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Leaves the screen only if logout reports success; otherwise the
                            // dialog closes and the user stays here.
                            if (AppDataUtils.getInstance().logout()) {
                                Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                                // NEW_TASK together with CLEAR_TASK empties the back stack, so the
                                // login screen becomes the only activity and back cannot return to
                                // settings.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
        builder.show();
    }
}
