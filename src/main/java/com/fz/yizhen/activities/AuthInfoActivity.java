/*
 * Shows a member's submitted verification details read-only: name, ID number and the two ID
 * photos. initView sizes the two images with the same side-by-side 540:856 formula used on the
 * submission screen. initData sends a GET for the auth info service, and on a successful flag it
 * keeps the returned object in mInfo and calls data2View to fill the views. When the request fails
 * or the flag is not successful, the views stay as laid out.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.DensityUtils;
import com.feeljoy.utils.FzConfig;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.AuthInfo;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.ImageUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 认证信息
 */

public class AuthInfoActivity extends YzActivity {
    @ViewInject(id = R.id.info_name)
    private TextView mInfoName;
    @ViewInject(id = R.id.info_name_ll)
    private LinearLayout mInfoNameLl;
    @ViewInject(id = R.id.info_num)
    private TextView mInfoNum;
    @ViewInject(id = R.id.auth_img1)
    private ImageView mAuthImg1;
    @ViewInject(id = R.id.auth_card_hand)
    private LinearLayout mAuthCardHand;
    @ViewInject(id = R.id.auth_img2)
    private ImageView mAuthImg2;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    /**
     * Holds the last successful server response. It is null until initData's request succeeds.
     */
    private AuthInfo mInfo;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_authinfo);
    }

    @Override
    protected void initView() {
        mTitleName.setText(getTitle());
        int screenW = DensityUtils.getScreenW(this);
        int gap = DensityUtils.dip2px(AuthInfoActivity.this, 10);
        // For example, on a 1080 px wide screen with a 30 px gap, (1080 - 90) / 2 = 495, and 495 /
        // 856f * 540 truncates to 312 px.
        mAuthImg1.getLayoutParams().height = (int) ((screenW - gap * 3) / 2 / 856f * 540);
        mAuthImg2.getLayoutParams().height = (int) ((screenW - gap * 3) / 2 / 856f * 540);
    }

    @Override
    protected void initData() {
        super.initData();
        OkGo.get("https://api.shop.example/Public/yizhen/")
                .tag(this)
                .params("service", "Shop.AuthInfo")
                .execute(new JsonCallback<FzResponse<AuthInfo>>() {
                    @Override
                    public void onSuccess(FzResponse<AuthInfo> authInfoFzResponse, Call call, Response response) {
                        // Only a successful flag updates mInfo, and other flags are dropped
                        // without any message.
                        if (authInfoFzResponse.flag == FzConfig.SUCCESS) {
                            mInfo = authInfoFzResponse.data;
                            data2View();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * Copies mInfo into the views. The null check keeps it a no-op if it runs before any data has
     * arrived.
     */
    private void data2View() {
        if (mInfo != null) {
            ImageUtils.loadImage(mAuthImg1, mInfo.getPhoto_opposite());
            ImageUtils.loadImage(mAuthImg2, mInfo.getPhoto_positive());
            mInfoName.setText(mInfo.getFull_name());
            mInfoNum.setText(mInfo.getIdentity_card());
        }
    }
}
