/*
 * Opens the customer-service chat, logging into the Hyphenate ChatClient first when no earlier
 * login exists. In that case it fetches Member.MemberInfo and logs in with the member id as user
 * name and a fixed password digest. toChatActivity then builds the ChatActivity intent, passes on
 * this activity's extras such as goods info, and finishes. fzOnCreate sets no layout, and a failed
 * member request finishes with a toast.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;

import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.MD5;
import com.feeljoy.utils.ToastUtils;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.hx.MessageHelper;
import com.fz.yizhen.hx.Preferences;
import com.fz.yizhen.hx.ui.ChatActivity;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 客服登录：确保已登录环信客服（与登录页相同的账号密码），再带着收到的商品信息打开聊天页，然后关闭
 */
public class HxLoginActivity extends YzActivity {

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
        // A login kept from an earlier session skips the network request entirely.
        if (ChatClient.getInstance().isLoggedInBefore()) {
            toChatActivity();
            return;
        }
        showLoading(true, R.string.tips_loading);
        OkGo.post("https://api.shop.example/Public/app/")
                .tag(this)
                .params("service", "Member.MemberInfo")
                .execute(new JsonCallback<FzResponse<MemberInfo>>() {
                    @Override
                    public void onSuccess(FzResponse<MemberInfo> memberInfoFzResponse, Call call, Response response) {
                        showLoading(false);
                        if (memberInfoFzResponse.flag == FzConfig.SUCCESS) {
                            // Chat opens only from the login success callback, after the member id
                            // is known.
                            ChatClient.getInstance().login(memberInfoFzResponse.data.getMember_id(), MD5.ToMD5("123456789"), new Callback() {
                                @Override
                                public void onSuccess() {
                                    toChatActivity();
                                }
                            });
                        } else {
                            ToastUtils.showLongToast(memberInfoFzResponse.msg);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showLoading(false);
                        ToastUtils.showLongToast(R.string.error_net);
                        finish();
                    }
                });
    }

    private void toChatActivity() {
        // setBundle forwards the extras this activity received, so the chat page gets the goods
        // info; visitor info comes from MessageHelper and the service account from Preferences.
        Intent intent = new IntentBuilder(this)
                .setTargetClass(ChatActivity.class)
                .setVisitorInfo(MessageHelper.createVisitorInfo())
                .setServiceIMNumber(Preferences.getInstance().getCustomerAccount())
                .setShowUserNick(false)
                .setBundle(getIntent().getExtras())
                .build();
        startActivity(intent);
        // Finishing here keeps this screen out of the back stack, so pressing back in chat returns
        // to the caller.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
