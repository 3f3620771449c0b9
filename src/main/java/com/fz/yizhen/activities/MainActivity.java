/*
 * Hosts the four bottom-tab pages and reacts across the app to a login-conflict error. Tabs switch
 * by hiding every fragment and showing one in a single transaction. Fragments are created lazily
 * under fixed tags; after recreation they are found again by those tags and the saved tab index,
 * so existing instances are reused and not duplicated. The tab listener lets tab 2 open only when
 * logged in. An EventBus subscription, registered in fzOnCreate and released in onDestroy, shows a
 * relogin dialog on code 420. The back key needs a second press within two seconds to act, and an
 * update check runs on every create.
 */
package com.fz.yizhen.activities;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.tab.FzTabWidget;
import com.fz.yizhen.R;
import com.fz.yizhen.fragment.FindFragment;
import com.fz.yizhen.fragment.HomeFragment;
import com.fz.yizhen.fragment.MineFragment;
import com.fz.yizhen.fragment.SelectionFragment;
import com.fz.yizhen.http.FzHttpException;
import com.fz.yizhen.utils.AppDataUtils;
import com.fz.yizhen.utils.CustomNeedDownloadCreator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.lzh.framework.updatepluginlib.UpdateBuilder;

public class MainActivity extends YzActivity {


    @ViewInject(id = R.id.main_tab)
    private FzTabWidget mTabWidget;
    private FragmentManager mManager;
    private HomeFragment mHomeFragment;
    private SelectionFragment mSelectionFragment;
    private FindFragment mFindFragment;
    private MineFragment mMineFragment;
    /**
     * Index of the tab whose fragment is shown. The value -1 means none yet, so the next
     * switchFragment call is never skipped by its same-tab check.
     */
    private int mCurrntTab = -1;

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        mManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            switchFragment(0);
            mTabWidget.setCurrentTab(0);
        } else {
            // Reset to -1 so the restored index differs from it and switchFragment really shows
            // that tab. The fragments the manager restored are recovered by tag first, so no
            // duplicates are added.
            mCurrntTab = -1;
            int index = savedInstanceState.getInt("CURRENTTAB");
            mHomeFragment = (HomeFragment) mManager.findFragmentByTag("HOME");
            mSelectionFragment = (SelectionFragment) mManager.findFragmentByTag("SELECTION");
            mFindFragment = (FindFragment) mManager.findFragmentByTag("FIND");
            mMineFragment = (MineFragment) mManager.findFragmentByTag("MINE");
            mTabWidget.setCurrentTab(index);
            switchFragment(index);

        }
        checkUpdate();
    }

    private void checkUpdate() {
        UpdateBuilder.create()
                .downloadDialogCreator(new CustomNeedDownloadCreator())
                .check(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTabWidget.setTabSelectionListener(new FzTabWidget.OnTabSelectionChanged() {

            @Override
            public void onTabSelectionChanged(int tabIndex, boolean clicked) {
                // 如果切换到发现页面则判断是否登录,如果没有登陆则跳转到登录页
                if (tabIndex == 2) {
                    boolean isLogined = AppDataUtils.getInstance().isLogin();

                    if (!isLogined) {
                        ToastUtils.showLongToast(R.string.tips_not_login);
                        startActivity(LoginActivity.class, false);
                        // Moves the widget back to the tab still on screen, so the selection
                        // matches the visible fragment while the login screen opens.
                        mTabWidget.setCurrentTab(mCurrntTab);
                    } else {
                        switchFragment(tabIndex);
                    }
                } else {
                    // 切换到具体的fragment
                    switchFragment(tabIndex);
                }
            }
        });
    }

    /**
     * Hides every created fragment, then creates or shows the requested one in the same
     * transaction. If index equals the current tab it returns before committing, so the hides are
     * dropped and nothing changes. An index outside 0..3 updates mCurrntTab without committing.
     * Example: moving from tab 0 to tab 3 the first time hides Selection, then adds a new
     * MineFragment under tag MINE and shows it.
     */
    private void switchFragment(int index) {
        FragmentTransaction transaction = mManager.beginTransaction();
        hideFragments(transaction);
        if (mCurrntTab == index) return;
        mCurrntTab = index;
        switch (index) {
            case 0:
                if (mSelectionFragment == null) {
                    mSelectionFragment = new SelectionFragment();
                    // The tag lets fzOnCreate find this instance again after recreation; the other
                    // three cases use HOME, FIND and MINE the same way.
                    transaction.add(R.id.container, mSelectionFragment, "SELECTION");
                }
                transaction.show(mSelectionFragment);
                // commitAllowingStateLoss lets a switch go through even after the activity state
                // was saved.
                transaction.commitAllowingStateLoss();
                break;
            case 1:
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    transaction.add(R.id.container, mHomeFragment, "HOME");
                }
                transaction.show(mHomeFragment);
                transaction.commitAllowingStateLoss();
                break;
            case 2:
                if (mFindFragment == null) {
                    mFindFragment = new FindFragment();
                    transaction.add(R.id.container, mFindFragment, "FIND");
                }
                transaction.show(mFindFragment);
                transaction.commitAllowingStateLoss();
                break;
            case 3:
                if (mMineFragment == null) {
                    mMineFragment = new MineFragment();
                    transaction.add(R.id.container, mMineFragment, "MINE");
                }
                transaction.show(mMineFragment);
                transaction.commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread for every FzHttpException posted to the default EventBus, but acts
     * only on code 420.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginConflict(FzHttpException ex) {
        if (ex.getCode() == 420) {
            // If this activity is on top, the dialog shows at once. Otherwise MainActivity is
            // started with ISCONFLIT set, which onNewIntent checks before showing the dialog.
            if (isForeground(MainActivity.this, MainActivity.class.getName())) {
                showConfitDialog();
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("ISCONFLIT", true);
                startActivity(intent);
            }
        }
    }

    /**
     * Compares the class name of the top activity in the most recent running task with className.
     * A null context, an empty name or an empty task list all give false.
     */
    public static boolean isForeground(Context context, String className) {
        boolean isForeground = false;
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                isForeground = true;
            }
        }

        return isForeground;
    }

    /**
     * Built once and reused, so repeated conflict events never stack dialogs, and the isShowing
     * check avoids showing one that is already up.
     */
    AlertDialog conflitDialog;

    private void showConfitDialog() {
        if (conflitDialog == null) {
            conflitDialog = new AlertDialog.Builder(this)
                    .setMessage("您的账号已在另一台设备登录，请重新登录")
                    .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is not cancelable, so this button is the only way out,
                            // and it leads to LoginActivity.
                            startActivity(LoginActivity.class, true);
                        }
                    }).setCancelable(false).create();
        }

        if (!conflitDialog.isShowing()) {
            conflitDialog.show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isConflitLogin = intent.getBooleanExtra("ISCONFLIT", false);
        if (isConflitLogin) {
            showConfitDialog();
        }
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment);
        }
        if (mSelectionFragment != null) {
            transaction.hide(mSelectionFragment);
        }
        if (mFindFragment != null) {
            transaction.hide(mFindFragment);
        }
        if (mMineFragment != null) {
            transaction.hide(mMineFragment);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in fzOnCreate under the same key to restore the visible tab.
        outState.putInt("CURRENTTAB", mCurrntTab);
        super.onSaveInstanceState(outState);
    }

    /**
     * Time of the last back press that showed the exit hint; it is 0 at start, so the first press
     * always shows the hint.
     */
    long starttime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Example: a first back press at time t shows the hint and consumes the key. A second
        // press at t + 1500 fails the check and falls to the default handling, while one at t +
        // 2500 only shows the hint again. Keys other than back always get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && System.currentTimeMillis() - starttime > 2000) {
            ToastUtils.showShortToast(getString(R.string.tips_exit));
            starttime = System.currentTimeMillis();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
