/*
 * Shows an invite-for-gifts page. It loads the advert list of type 11 and puts the first advert's
 * image into the page. The title's extra button opens the invite record list, and the invite
 * button opens a share dialog carrying an invite link built from the current shop id.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Ads;
import com.fz.yizhen.fragment.ShareDialogFragment;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.AppDataUtils;
import com.fz.yizhen.utils.Config;
import com.fz.yizhen.utils.ImageUtils;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class InviteActivity extends YzActivity {

    @ViewInject(click = "onClick", id = R.id.title_txt_more)
    private TextView mTitleTxtMore;
    @ViewInject(id = R.id.img)
    private ImageView mImg;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(click = "onClick", id = R.id.invite)
    private TextView mInvite;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invite);
    }

    @Override
    protected void initView() {
        mTitleName.setText("邀请有礼");
        mTitleTxtMore.setText("邀请记录");
    }

    @Override
    protected void initData() {
        // Tagged with the activity so onDestroy can cancel it. Only the success branch touches the
        // image, so a failed request, a null list or an empty list leaves it unchanged.
        OkGo.<FzResponse<List<Ads>>>post("https://api.mall.example/Public/yizhen/")
                .tag(this)
                .params("service", "Activity.AdvList")
                .params("AdvType", 11)
                .execute(new JsonCallback<FzResponse<List<Ads>>>() {
                    @Override
                    public void onSuccess(FzResponse<List<Ads>> listFzResponse, Call call, Response response) {
                        if (listFzResponse.flag == FzConfig.SUCCESS
                                && listFzResponse.data != null && !listFzResponse.data.isEmpty()) {
                            ImageUtils.loadImage(mImg,listFzResponse.data.get(0).getAdv_content());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_txt_more://邀请记录
                startActivity(GiftListActivity.class,false);
                break;
            case R.id.invite:
                showShare();
                break;
        }
    }
    private ShareDialogFragment mShareDialog;
    /**
     * Built once and reused: the link is Config.SHARE_INVITE filled with the shop id current at
     * the first tap, and QR style 2 is applied only at that point.
     */
    private void showShare() {
        if (mShareDialog == null) {
            mShareDialog = new ShareDialogFragment();
            mShareDialog.setMessage(new ShareDialogFragment.ShareMessage("优品商城"
                    ,"http://upload.mall.example/100x100.png", String.format(Config.SHARE_INVITE, AppDataUtils.getInstance().getCurrentShopId())
                    ,getString(R.string.share_invite)));
            mShareDialog.setQRCodeStyle(2);
        }
        mShareDialog.show(getSupportFragmentManager(), "SHARE");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the advert request by its activity tag if it has not finished yet.
        OkGo.getInstance().cancelTag(this);
    }
}
