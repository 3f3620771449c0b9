/*
 * Runs the launch screen: it fades the root view in, starts statistics, and opens the next screen
 * only when the flags mTimeOut and mPermission are both true. A 3 s delayed task sets mTimeOut,
 * while checkPermission, onRequestPermissionsResult and onResume set mPermission, and whichever
 * completes last triggers startNextActivity. The first failed permission check asks the system;
 * later failures show a dialog that leads to settings, and onResume checks again after the user
 * returns. The target screen depends on the stored "isFirst" flag and on login state.
 */
package com.fz.yizhen.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.fz.yizhen.R;
import com.fz.yizhen.utils.AppDataUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends YzActivity {

    private static final int    BASIC_PERMISSION = 100;    //权限申请码
    /**
     * Runs the 3 s launch timer; onDestroy clears its pending callback.
     */
    private             Handler mHandler         = new Handler();
    private             boolean isFirst;
    private             boolean mTimeOut         = false;
    private             boolean mPermission      = false;
    /**
     * Set once the first permission result arrives. It switches checkPermission from asking the
     * system to showing the tips dialog, and it lets onResume check again.
     */
    private             boolean mHasRequestPermission = false;
    /**
     * Created once and reused, so repeated failures update one dialog instead of stacking new
     * ones.
     */
    private             AlertDialog dialog;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);

        StatService.start(this);
        //设置启动发送日志策略
        StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);

        View root = findViewById(R.id.root);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(1500);
        root.startAnimation(alphaAnimation);

    }

    @Override
    protected void initView() {
        super.initView();
        SharedPreferences basic = getSharedPreferences("basic", MODE_PRIVATE);
        // Defaults to true when nothing is stored, so a fresh install goes to LoadingActivity.
        isFirst = basic.getBoolean("isFirst", true);
        //设置延时启动Activity
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTimeOut = true;
                startNextActivity();
            }
        }, 3000);

        //检查权限
        mPermission = checkPermission();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without the mHasRequestPermission guard, the first resume would call checkPermission and
        // request the permissions a second time. This path picks up a grant made in the settings
        // screen.
        if (!mPermission && mHasRequestPermission) {
            mPermission = checkPermission();

            //当用户授权以后启动
            if (mPermission) {
                startNextActivity();
            }
        }
    }

    /**
     * 开始主页面
     */
    private synchronized void startNextActivity() {

        // Both callers pass through this gate, so a screen opens only when the second flag
        // arrives. For example, a grant at 1 s does nothing here, and the timer at 3 s then
        // launches.
        if (mPermission && mTimeOut) {
            if (isFirst) {
                startActivity(LoadingActivity.class, true);
            } else {
                if (AppDataUtils.getInstance().isLogin()) {
                    startActivity(MainActivity.class, true);
                } else {
                    startActivity(LoginActivity.class, true);
                }
            }
        }
    }


    /**
     * 检查权限
     */
    private boolean checkPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            // When both permissions are missing, the list holds two entries, and
            // showPermissionTips relies on that to pick the combined message.
            if (list.size() != 0) {
                if (mHasRequestPermission) {
                    showPermissionTips(list);
                } else {
                    String[] array = list.toArray(new String[list.size()]);
                    ActivityCompat.requestPermissions(this, array, BASIC_PERMISSION);
                }

                return false;
            }
        }

        return true;
    }

    private void showPermissionTips(List<String> permissionList) {

        String tips;

        // Two entries means both permissions are missing. With one entry, the first element
        // decides between the storage text and the location text.
        if (permissionList.size() == 2) {
            tips = getString(R.string.tips_basic_permission,
                getString(R.string.app_name),
                getString(R.string.permission_loc_storage));
        } else {
            if (permissionList.get(0).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                tips = getString(R.string.tips_basic_permission,
                    getString(R.string.app_name),
                    getString(R.string.permission_storage));
            } else {
                tips = getString(R.string.tips_basic_permission,
                    getString(R.string.app_name),
                    getString(R.string.permission_location));
            }
        }

        if (dialog == null) {
            dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_grant, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startPermissionSetting();
                    }
                }).create();
        }
        dialog.setMessage(tips);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case BASIC_PERMISSION:

                List<String> permissionList = new ArrayList<>();

                for (int i = 0; i < grantResults.length; i++) {

                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // Collects only the denied permissions, so the tips dialog names just
                        // those.
                        permissionList.add(permissions[i]);
                    }
                }

                // An interrupted request returns empty arrays: nothing granted, onResume checks again.
                if (permissionList.size() == 0 && grantResults.length > 0) {
                    mPermission = true;
                    startNextActivity();
                } else if (permissionList.size() > 0) {
                    mPermission = false;
                    showPermissionTips(permissionList);
                }

                // Set after the result is handled, so from now on checkPermission shows tips and
                // onResume checks again.
                mHasRequestPermission = true;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 3 s callback so it cannot start a screen after this activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
