/*
 * Form for binding an Alipay account: the user enters a name and an account number, then taps the
 * title-bar save button. onClick trims both fields and stops with a toast if either is empty;
 * otherwise it posts Member.EditZfb with the two values. On a SUCCESS reply it shows the server
 * message, returns the incoming intent as the result and finishes.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class ZfbActivity extends YzActivity {

    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(click = "onClick", id = R.id.title_txt_more)
    private TextView mTitleTxtMore;
    @ViewInject(id = R.id.name)
    private EditText mName;
    @ViewInject(id = R.id.crad_no)
    private EditText mCardNo;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_zfb);
    }

    @Override
    protected void initView() {
        mTitleName.setText("绑定支付宝");
        mTitleTxtMore.setText("保存");
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The name is checked first, so when both fields are empty only the name prompt shows;
            // break leaves the switch without sending anything.
            case R.id.title_txt_more:
                String nameString = mName.getText().toString().trim();
                if(TextUtils.isEmpty(nameString)){
                    ToastUtils.showLongToast("请输入您的支付宝姓名");
                    break;
                }
                String no = mCardNo.getText().toString().trim();
                if(TextUtils.isEmpty(no)){
                    ToastUtils.showLongToast("请输入您的支付宝账号");
                    break;
                }
                // Both values are sent trimmed, exactly as checked above.
                OkGo.post("https://api.shop.example/Public/app/")
                        .params("service", "Member.EditZfb")
                        .params("MemberZfb",no)
                        .params("MemberZfbName",nameString)
                        .execute(new JsonCallback<FzResponse<MemberInfo>>() {
                            @Override
                            public void onSuccess(FzResponse<MemberInfo> memberInfoFzResponse, Call call, Response response) {
                                // A failed flag leaves the screen open with no message here, and
                                // onError is not overridden in this callback.
                                if(memberInfoFzResponse.flag == FzConfig.SUCCESS ){
                                    ToastUtils.showShortToast(memberInfoFzResponse.msg);
                                    Intent intent = getIntent();
                                    // The caller receives RESULT_CANCELED together with the intent
                                    // this screen was started with.
                                    setResult(RESULT_CANCELED,intent);
                                    finish();
                                }

                            }
                        });
                break;
        }
    }

}
