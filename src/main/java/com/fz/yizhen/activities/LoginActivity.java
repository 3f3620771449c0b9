/*
 * Handles sign-in by phone number and password or through one of three third-party platforms, then
 * routes the user onward. Taps arrive in onClick through the click bindings in the field
 * annotations. The password path validates input in submit and calls LoginBusiness, which reports
 * back through onSuccess(Object) or onError. Third-party logins go through the ThirdLoginBusiness
 * singleton and report through the ThirdLoginCallback methods. Both success paths store the
 * returned key and member data in AppDataUtils and log the member into the chat client before
 * leaving. Every result callback hides the loading indicator that was shown when the request
 * started.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.MD5;
import com.feeljoy.utils.ToastUtils;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.business.LoginBusiness;
import com.fz.yizhen.business.ThirdLoginBusiness;
import com.fz.yizhen.callback.FeelJoyCallBack;
import com.fz.yizhen.callback.ThirdLoginCallback;
import com.fz.yizhen.utils.ActivityCache;
import com.fz.yizhen.utils.AppDataUtils;
import com.hyphenate.chat.ChatClient;

public class LoginActivity extends YzActivity implements FeelJoyCallBack, ThirdLoginCallback {
    /**
     * Created in fzOnCreate and released in onDestroy; only submit uses it to send the password
     * login.
     */
    private LoginBusiness mLoginBusiness;
    @ViewInject(id = R.id.login_username)
    private EditText mLoginUsername;
    @ViewInject(id = R.id.login_psw)
    private EditText mLoginPsw;
    /**
     * click = "onClick" routes taps on this and the five views below to onClick.
     */
    @ViewInject(id = R.id.login_commit, click = "onClick")
    private Button mLoginCommit;
    @ViewInject(id = R.id.login_help, click = "onClick")
    private TextView mLoginHelp;
    @ViewInject(id = R.id.login_forgetpsw, click = "onClick")
    private TextView mLoginForgetpsw;
    @ViewInject(id = R.id.login_weixin, click = "onClick")
    private ImageView mLoginWeixin;
    @ViewInject(id = R.id.login_qq, click = "onClick")
    private ImageView mLoginQq;
    @ViewInject(id = R.id.login_weibo, click = "onClick")
    private ImageView mLoginWeibo;


    @Override
    protected void fzOnCreate(Bundle bundle) {
        setContentView(R.layout.activity_login);
        mLoginBusiness = new LoginBusiness();
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_commit:
                // Focus can be null when no view holds it, so the keyboard step is skipped in that
                // case.
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromInputMethod(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                submit();
                break;
            case R.id.login_forgetpsw:// 忘记密码
                Intent intent = new Intent(this, ResetPswActivity.class);
                // Request code 103 is matched in onActivityResult to prefill the phone number
                // returned by the reset screen.
                startActivityForResult(intent, 103);
                break;
            case R.id.login_help:// 注册新用户
                ActivityCache.addActivity(this);
                startActivity(RegisterActivity.class, false);
                break;
            case R.id.login_weixin:
                // The loading indicator stays up until one of the ThirdLoginCallback methods hides
                // it; the QQ and Weibo branches below work the same way.
                showLoading(true, R.string.tips_loading);
                ThirdLoginBusiness.getInstance(this).loginThird(
                        this, ThirdLoginBusiness.PLATFORM.WEIXIN, this);
                break;
            case R.id.login_qq:
                showLoading(true, R.string.tips_loading);
                ThirdLoginBusiness.getInstance(this)
                        .loginThird(this, ThirdLoginBusiness.PLATFORM.QQ, this);
                break;
            case R.id.login_weibo:
                showLoading(true, R.string.tips_loading);
                ThirdLoginBusiness.getInstance(this).loginThird(
                        this, ThirdLoginBusiness.PLATFORM.SINA, this);
                break;
            default:
                break;
        }
    }

    /**
     * Both fields are trimmed and checked in order, so an empty phone number is reported before
     * the password is looked at, and whitespace-only input counts as empty.
     */
    private void submit() {
        String username = mLoginUsername.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showLongToast("请输入手机号");
            return;
        }

        String psw = mLoginPsw.getText().toString().trim();
        if (TextUtils.isEmpty(psw)) {
            ToastUtils.showLongToast("请输入密码");
            return;
        }
        // Made non-cancelable so the user cannot dismiss the dialog mid-request; onSuccess or
        // onError hides it.
        getProgressDialg().setCancelable(false);
        showLoading(true, R.string.tips_loging);
        mLoginBusiness.login(username, psw, LoginActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded for every request code before the reset case is checked, so
        // third-party results and the reset result both pass through here.
        ThirdLoginBusiness.getInstance(this).onActivityResultData(requestCode,
                resultCode, data);

        // 重置密码
        if (resultCode == RESULT_OK && requestCode == 103) {
            // Fills in the phone number the reset screen returned under PHONENUMBER and moves
            // focus to the password field.
            mLoginUsername.setText(data.getStringExtra("PHONENUMBER"));
            mLoginPsw.requestFocus();
        }
    }

    @Override
    public void onError(int statusCode, String errorMsg) {
        ToastUtils.showLongToast(errorMsg);
        showLoading(false);
    }

    @Override
    public void onSuccess(Object data) {
        // The payload is cast without a check, so anything other than a MemberInfo fails here with
        // a ClassCastException.
        MemberInfo memberInfo = (MemberInfo) data;
        // 保存token和缓存用户信息
        AppDataUtils.getInstance().setCurrentKey(memberInfo.getKey());
        // The chat login below uses the member id and an MD5 hash of a fixed string, and passes no
        // callback.
        AppDataUtils.getInstance().bindUser(memberInfo);
        // 登录环信
        ChatClient.getInstance().login(memberInfo.getMember_id(), MD5.ToMD5("123456789"), null);

        // 跳转到首页
        showLoading(false);
        // An empty or null shop level sends the user to SelectLevelActivity and finishes this
        // screen. Otherwise MainActivity opens with a success toast.
        if (TextUtils.isEmpty(memberInfo.getShop_level())) {
            Intent intent = new Intent(this, SelectLevelActivity.class);
            startActivity(intent);
            finish();
        } else {
            startActivity(MainActivity.class, true);
            ToastUtils.showLongToast(R.string.tips_login_success);
        }
    }

    /**
     * Third-party success skips the shop-level check done on the password path and always goes to
     * MainActivity.
     */
    @Override
    public void onSuccess(ThirdLoginBusiness.PLATFORM platform, MemberInfo user) {
        // 保存token和缓存用户信息
        AppDataUtils.getInstance().setCurrentKey(user.getKey());
        AppDataUtils.getInstance().bindUser(user);
        //登录环信
        ChatClient.getInstance().login(user.getMember_id(), MD5.ToMD5("123456789"), null);

        // 跳转到首页
        startActivity(MainActivity.class, true);
        ToastUtils.showLongToast(R.string.tips_login_success);
        showLoading(false);
    }

    /**
     * An unregistered platform account only shows the message; the name, icon and unionId passed
     * in are not used here.
     */
    @Override
    public void onNotRegister(ThirdLoginBusiness.PLATFORM platform, String name, String icon,
                              String unionId, String msg) {
        showLoading(false);
        ToastUtils.showLongToast(msg);
    }

    @Override
    public void onFailure(int statusCode, String errorMsg) {
        ToastUtils.showLongToast(errorMsg);
        showLoading(false);
    }

    @Override
    public void onCancle() {
        showLoading(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the construction of mLoginBusiness in fzOnCreate.
        mLoginBusiness.onDestrory();
    }
}
