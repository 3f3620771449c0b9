/*
 * Lets a logged-in user change their password by entering the current one, a new one and a
 * confirmation. initView limits what can be typed into the new-password field, and submit checks
 * the three fields in order, stopping at the first problem with a toast. When the checks pass,
 * both passwords go through MD5.ToMD5 and are posted to the Member.UpdatePassWord service. On a
 * success flag the user is logged out and sent to a fresh login screen. Requests are tagged with
 * the activity so onDestroy can cancel any still in flight.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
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
import com.fz.yizhen.utils.AppDataUtils;
import com.lzy.okgo.OkGo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

public class ChangePwdActivity extends YzActivity implements View.OnClickListener {
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.current_pwd)
    private EditText mCurrentPwd;
    @ViewInject(id = R.id.new_pwd)
    private EditText mNewPwd;
    @ViewInject(id = R.id.ascertain_pwd)
    private EditText mAscertainPwd;
    @ViewInject(id = R.id.submit, click = "onClick")
    private Button mSubmit;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_pwd);
    }

    @Override
    protected void initView() {
        mTitleName.setText("修改密码");
        mSubmit.setOnClickListener(this);
        // Two filters are chained on the new-password field: the anonymous one blocks certain
        // characters, and InputFilter.LengthFilter(16) caps the length at 16. Combined with the
        // minimum of 6 checked in submit, an accepted new password is 6 to 16 characters long.
        mNewPwd.setFilters(new InputFilter[]{
                new InputFilter() {
                    // Matches code points written as surrogate pairs with a high surrogate of D83C
                    // or D83D, plus the U+2600 to U+27FF block.
                    Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE
                            | Pattern.CASE_INSENSITIVE);

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        Matcher emojiMatcher = emoji.matcher(source);
                        if (emojiMatcher.find()) {
                            return "";
                        }
                        return null;
                    }
                },
                new InputFilter.LengthFilter(16),
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submit();
                break;
        }
    }

    private void submit() {
        // Values are trimmed, so input made only of spaces counts as empty, and passwords are
        // checked and hashed without surrounding whitespace.
        String pwd = mCurrentPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showLongToast("请输入当前密码");
            return;
        }
        String newPwd = mNewPwd.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showLongToast("请输入新密码");
            return;
        } else if (newPwd.length() < 6) {
            ToastUtils.showLongToast(getString(R.string.tips_error_psw));
            mNewPwd.requestFocus();
            return;
        }
        String confirmPwd = mAscertainPwd.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.showLongToast("请再次输入新密码");
            return;
        } else if (!confirmPwd.equals(newPwd)) {
            ToastUtils.showLongToast("两次密码不一致");
            return;
        }
        showLoading(true);
        OkGo.post("https://api.shop.example/Public/yizhen/").tag(this)
                .params("service", "Member.UpdatePassWord")
                .params("oldPassWord", MD5.ToMD5(pwd))
                .params("newPassWord", MD5.ToMD5(newPwd))
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                        showLoading(false);
                        if (stringFzResponse.flag == FzConfig.SUCCESS) {
                            // The login screen opens only if logout() returns true. Otherwise the
                            // loading indicator is already hidden and the user stays on this
                            // screen with no message.
                            if (AppDataUtils.getInstance().logout()) {
                                Intent intent = new Intent(ChangePwdActivity.this, LoginActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes every existing
                                // activity in the task, so the login screen becomes the only one
                                // and back cannot return to logged-in screens.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                ToastUtils.showLongToast("修改成功，请重新登录");
                                finish();
                            }
                        } else {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity in submit, so their callbacks do not run
        // against a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }
}
