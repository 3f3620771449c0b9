/*
 * Replaces the account's phone number in two steps: getCode asks the server to send a verification
 * code to the entered number, and submit posts that number with the typed code to
 * Member.EditPhone. On a success flag the new number is stored through AppDataUtils and the screen
 * closes; otherwise the server message or the exception message is shown as a toast. Every request
 * is tagged with the activity and cancelled in onDestroy.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.NetworkUtils;
import com.feeljoy.utils.ToastUtils;
import com.fz.yizhen.R;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.AppDataUtils;
import com.fz.yizhen.utils.Utils;
import com.lzy.okgo.OkGo;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implementing View.OnClickListener lets initView hand this activity directly to the submit
 * button; the same onClick also serves the get_code view.
 */
public class ChangePhoneActivity extends YzActivity implements View.OnClickListener {
    @ViewInject(id = R.id.title_name) private TextView mTitleName;
    @ViewInject(id = R.id.phone) private EditText mPhone;
    @ViewInject(id = R.id.code) private EditText mCode;
    @ViewInject(click = "onClick", id = R.id.get_code) private TextView mGetCode;
    @ViewInject(click = "onClick", id = R.id.submit) private Button mSubmit;

    @Override
    protected void fzOnCreate(Bundle bundle) {
        setContentView(R.layout.activity_change_phone);
    }

    @Override
    protected void initView() {
        mTitleName.setText("更换手机号");
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_code: // 获取验证码
                getCode();
                break;
            case R.id.submit:   // 提交修改
                submit();
                break;
        }
    }

    private void submit(){
        // submit checks only that both fields are non-empty; the phone format check is done in
        // getCode, not here.
        final String phoneString = mPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneString)){
            ToastUtils.showLongToast("请输入手机号码");
        }else{
            String codeString = mCode.getText().toString().trim();
            if (TextUtils.isEmpty(codeString)){
                ToastUtils.showLongToast("请输入验证码");
            }else{
                // Both callbacks hide the loading dialog first, before branching on the result.
                showLoading(true);
                OkGo.post("https://api.shop.example/Public/app/")
                        .tag(this)
                        .params("service","Member.EditPhone")
                        .params("VerifyCode",codeString)
                        .params("MemberPhone", phoneString)
                        .execute(new JsonCallback<FzResponse<String>>() {
                            @Override
                            public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                                showLoading(false);
                                if (stringFzResponse.flag == FzConfig.SUCCESS){
                                    ToastUtils.showShortToast(stringFzResponse.msg);
                                    // The locally stored number changes only after a success flag,
                                    // so a rejected code leaves the cached mobile as it was.
                                    AppDataUtils.getInstance().setCurrentMobile(phoneString);
                                    finish();
                                }else{
                                    ToastUtils.showShortToast(stringFzResponse.msg);
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                showLoading(false);
                                ToastUtils.showShortToast(e.getMessage());
                            }
                        });
            }
        }
    }

    private void getCode(){
        // Checks run in order: empty, format through Utils.isPhoneNumValid, then network
        // availability; each failure shows a toast and sends no request.
        String phone = mPhone.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            if (Utils.isPhoneNumValid(phone)){
                if (NetworkUtils.isAvailable(this)) {
                    // The button is disabled while the request runs so repeated taps cannot send
                    // several code requests; both callbacks enable it again.
                    mGetCode.setEnabled(false);
                    showLoading(true, getString(R.string.tips_verifycoding));
                    OkGo.post("https://api.shop.example/Public/app/")
                            .tag(this)
                            .params("service", "Login.GetVerifycode")
                            .params("MemberPhone", phone)
                            .params("CodeType", "1")
                            .execute(new JsonCallback<FzResponse<String>>() {
                                @Override
                                public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                                    showLoading(false);
                                    mGetCode.setEnabled(true);
                                    if (stringFzResponse.flag == FzConfig.SUCCESS) {
                                        // On success the retry label, 60 and 1 go to
                                        // Utils.startTimer; the button is passed through a
                                        // WeakReference so the timer does not keep it strongly
                                        // reachable after the activity goes away.
                                        Utils.startTimer(new WeakReference<TextView>(mGetCode), getString(R.string.verfycode_retry), 60, 1);
                                        ToastUtils.showLongToast(getString(R.string.tips_verfycode_success));
                                    } else {
                                        ToastUtils.showLongToast(stringFzResponse.msg);
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    showLoading(false);
                                    mGetCode.setEnabled(true);
                                    ToastUtils.showShortToast(e.getMessage());
                                }
                            });
                }else{
                    ToastUtils.showLongToast(R.string.error_net);
                }
            }else{
                ToastUtils.showLongToast(getString(R.string.error_phone));
                // Focus returns to the phone field so the user can correct the number.
                mPhone.requestFocus();
            }
        }else{
            ToastUtils.showLongToast(getString(R.string.tips_nophone));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending code or edit request so its callback does not run against a
        // destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }
}
