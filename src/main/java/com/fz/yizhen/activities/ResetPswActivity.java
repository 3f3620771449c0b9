/*
 * Resets a forgotten password in two steps. getCode asks Login.GetVerifycode to send a code to the
 * phone with CodeType 1. submit then sends the phone, the code and the MD5 of the new password to
 * Login.ResetPassWord. Both steps start with checkPhone, which shows a toast and returns null when
 * the number is empty or invalid. On success the phone number goes back to the caller as
 * PHONENUMBER with RESULT_OK.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.MD5;
import com.feeljoy.utils.ToastUtils;
import com.fz.yizhen.R;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.Utils;
import com.lzy.okgo.OkGo;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 忘记密码：手机号+验证码设置新密码，成功后把手机号带回登录页（PHONENUMBER）
 */
public class ResetPswActivity extends YzActivity {
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.reset_phone)
    private EditText mResetPhone;
    @ViewInject(id = R.id.reset_code)
    private EditText mResetCode;
    @ViewInject(id = R.id.reset_get_code, click = "onClick")
    private TextView mResetGetCode;
    @ViewInject(id = R.id.reset_psw)
    private EditText mResetPsw;
    @ViewInject(id = R.id.reset_psw_again)
    private EditText mResetPswAgain;
    @ViewInject(id = R.id.reset_submit, click = "onClick")
    private Button mResetSubmit;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reset_psw);
    }

    @Override
    protected void initView() {
        mTitleName.setText("忘记密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_get_code:
                getCode();
                break;
            case R.id.reset_submit:
                submit();
                break;
        }
    }

    /**
     * 手机号为空或格式不对时提示并返回null
     */
    private String checkPhone() {
        String phone = mResetPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLongToast("请输入手机号");
            return null;
        }
        if (!Utils.isPhoneNumValid(phone)) {
            ToastUtils.showLongToast("手机号格式不正确");
            return null;
        }
        return phone;
    }

    private void getCode() {
        String phone = checkPhone();
        if (phone == null) {
            return;
        }
        // Disabled before sending so repeated taps cannot request several codes; each failure path
        // enables it again.
        mResetGetCode.setEnabled(false);
        showLoading(true, "正在获取验证码...");
        OkGo.post("https://api.shop.example/Public/yizhen/")
                .tag(this)
                .params("service", "Login.GetVerifycode")
                .params("MemberPhone", phone)
                .params("CodeType", "1")
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> response, Call call, Response r) {
                        showLoading(false);
                        // A failure flag is handled like an error: the button comes back and the
                        // server message is shown.
                        if (response.flag == FzConfig.SUCCESS) {
                            // Starts the retry countdown with 60 and 1; the button is held only
                            // through a WeakReference while it runs.
                            Utils.startTimer(new WeakReference<TextView>(mResetGetCode), "重新获取", 60, 1);
                            ToastUtils.showLongToast("验证码已发送");
                        } else {
                            mResetGetCode.setEnabled(true);
                            ToastUtils.showLongToast(response.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showLoading(false);
                        mResetGetCode.setEnabled(true);
                        ToastUtils.showLongToast("获取验证码失败");
                    }
                });
    }

    /**
     * Checks phone, code, a new password of at least 6 characters, and a matching repeat, in that
     * order, stopping at the first problem. Example: abcdef with a repeat of abcdeg stops with the
     * mismatch toast.
     */
    private void submit() {
        // Final so the success callback can send it back to the caller.
        final String phone = checkPhone();
        if (phone == null) {
            return;
        }
        String code = mResetCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showLongToast("请输入验证码");
            return;
        }
        String psw = mResetPsw.getText().toString().trim();
        if (TextUtils.isEmpty(psw)) {
            ToastUtils.showLongToast("请输入新密码");
            return;
        } else if (psw.length() < 6) {
            ToastUtils.showLongToast(R.string.tips_error_psw);
            return;
        }
        String again = mResetPswAgain.getText().toString().trim();
        if (TextUtils.isEmpty(again)) {
            ToastUtils.showLongToast("请再次输入新密码");
            return;
        } else if (!again.equals(psw)) {
            ToastUtils.showLongToast("两次密码不一致");
            return;
        }
        showLoading(true, R.string.tips_committing);
        // Only the MD5 digest of the new password is sent; the repeat field stays on the device.
        OkGo.post("https://api.shop.example/Public/yizhen/")
                .tag(this)
                .params("service", "Login.ResetPassWord")
                .params("MemberPhone", phone)
                .params("VerifyCode", code)
                .params("MemberPwd", MD5.ToMD5(psw))
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> response, Call call, Response r) {
                        showLoading(false);
                        // The server message is shown whether or not the reset worked, and only a
                        // success flag closes the screen.
                        ToastUtils.showLongToast(response.msg);
                        if (response.flag == FzConfig.SUCCESS) {
                            // A fresh intent carries only the phone number back, not the starting
                            // extras.
                            Intent intent = new Intent();
                            intent.putExtra("PHONENUMBER", phone);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showLoading(false);
                        ToastUtils.showLongToast(R.string.error_net);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both tagged requests so their callbacks do not touch a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }
}
