/*
 * Shows the shop's progress toward its next member level, using a ShopInfo passed in the SHOPINFO
 * intent extra. initView scans the level list once to find the current level and its team count,
 * and picks the next level by index. It then fills a sales-experience progress bar and a team-size
 * progress bar from these. The two start buttons open either a shop share dialog or an invite
 * share dialog.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.MemberLevel;
import com.fz.yizhen.bean.ShopInfo;
import com.fz.yizhen.fragment.ShareDialogFragment;
import com.fz.yizhen.utils.AppDataUtils;
import com.fz.yizhen.utils.Config;

public class LevelDetailActivity extends YzActivity {


    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.level_salemoney)
    private TextView mLevelSalemoney;
    @ViewInject(id = R.id.level_sale_leftmoney)
    private TextView mLevelSaleLeftmoney;
    @ViewInject(id = R.id.level_team_count)
    private TextView mLevelTeamCount;
    @ViewInject(id = R.id.level_team_leftcount)
    private TextView mLevelTeamLeftcount;
    @ViewInject(id = R.id.level_sale_prog1)
    private ProgressBar mLevelSaleProg1;
    @ViewInject(id = R.id.level_team_prog1)
    private ProgressBar mLevelTeamProg1;
    @ViewInject(click = "onClick", id = R.id.level_sale_start)
    private TextView mLevelSaleStart;
    @ViewInject(click = "onClick", id = R.id.level_team_start)
    private TextView mLevelTeamStart;
    @ViewInject(id = R.id.tips_team_count)
    private TextView mTipsTeamCount;
    ShopInfo mShopInfo;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_leveldetail);
        // Read here because initView uses mShopInfo throughout, so it must be set before initView
        // runs.
        mShopInfo = (ShopInfo) getIntent().getSerializableExtra("SHOPINFO");
    }

    @Override
    protected void initView() {
        mTitleName.setText(getTitle());
        mLevelSalemoney.setText(String.valueOf(mShopInfo.getShop_exp()));
        mTipsTeamCount.setText("您已成功邀请" + mShopInfo.getShop_level() + "成员（人）");
        int curteamcount = 0;
        MemberLevel currentLevel = null;
        int nexelevel = 0;
        // One pass makes two matches: by level name for the current level, and by level id for the
        // next-level index.
        for (int i = 0; i < mShopInfo.getLevel_list().size(); i++) {
            MemberLevel level = mShopInfo.getLevel_list().get(i);
            if (mShopInfo.getShop_level().equals(level.getMember_level())) {
                currentLevel = level;
                // The team count comes from a separate ShopInfo field for each list index: 0 uses
                // shop_exp_v1, 1 uses v2, 2 uses v3; a match at index 3 or later leaves it 0.
                if(i==0)curteamcount = mShopInfo.getShop_exp_v1();
                else if(i==1)curteamcount = mShopInfo.getShop_exp_v2();
                else if(i==2)curteamcount = mShopInfo.getShop_exp_v3();
            }
            // shop_levelid itself becomes the list index of the next level. With ids "1","2","3"
            // and shop_levelid 2, nexelevel is 2, the third entry; with shop_levelid 3 it equals
            // the size 3 and is pulled back to 2, so the top level points at itself. If no id
            // matches, it stays 0.
            if (nexelevel == 0 && (mShopInfo.getShop_levelid() == Integer.valueOf(level.getMember_levelid()))) {
                nexelevel = mShopInfo.getShop_levelid();
                if (nexelevel == mShopInfo.getLevel_list().size()) {
                    nexelevel = nexelevel - 1;
                }
            }
        }
        // An exception here, such as from currentLevel still being null or from an index beyond
        // the list, is caught and ignored. Views set before it keep their new values, and the rest
        // keep their layout values.
        try {
            MemberLevel nextLevel = mShopInfo.getLevel_list().get(nexelevel);
            mLevelSaleLeftmoney.setText("离升级" + nextLevel.getMember_level() + "还差" + (nextLevel.getMember_levelexp() - mShopInfo.getShop_exp()));
            mLevelTeamLeftcount.setText("离升级" + nextLevel.getMember_level() + "还差" + mShopInfo.getUpLevel() + "个" + mShopInfo.getShop_level());

            // The sales bar covers only the gap between levels: current level exp 100, next level
            // exp 500 and shop exp 300 give a max of 400 and a progress of 200.
            mLevelSaleProg1.setMax(nextLevel.getMember_levelexp() - currentLevel.getMember_levelexp());
            mLevelSaleProg1.setProgress(mShopInfo.getShop_exp() - currentLevel.getMember_levelexp());

            mLevelTeamCount.setText(String.valueOf(curteamcount));
            // The team bar's max is the next level's member_number, and its progress is the count
            // chosen in the loop.
            mLevelTeamProg1.setMax(nextLevel.getMember_number());
            mLevelTeamProg1.setProgress(curteamcount);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.level_sale_start:
                showShare();
                break;
            case R.id.level_team_start:
                showInvite();
                break;
        }
    }

    private ShareDialogFragment mInviteDialog;

    /**
     * Created once with instantiation(0) and the Config.SHARE_INVITE link for the current shop; QR
     * style 2 is set again on every show.
     */
    private void showInvite() {

        if (mInviteDialog == null) {
            mInviteDialog = ShareDialogFragment.instantiation(0);
            mInviteDialog.setQRCodeStyle(2);
            mInviteDialog.setMessage(new ShareDialogFragment.ShareMessage("优品商城"
                    ,"http://upload.mall.example/100x100.png", String.format(Config.SHARE_INVITE, AppDataUtils.getInstance().getCurrentShopId())
                    ,getString(R.string.share_invite)));
        }
        mInviteDialog.setQRCodeStyle(2);
        mInviteDialog.show(getSupportFragmentManager(), "SHARE");
    }

    private ShareDialogFragment mShareDialog;
    /**
     * Shares the shop page link built from shop_id, with shop_name as the title; the dialog is
     * built once and reused.
     */
    private void showShare() {
        if (mShareDialog == null) {
            mShareDialog = new ShareDialogFragment();
            mShareDialog.setQRCodeStyle(2);
            mShareDialog.setMessage(new ShareDialogFragment.ShareMessage(mShopInfo.getShop_name()
                    ,"http://upload.mall.example/100x100.png", String.format("http://wechat.mall.example/share?shop_id=%s",mShopInfo.getShop_id())
                    ,getString(R.string.share_home)));
        }
        mShareDialog.show(getSupportFragmentManager(), "SHARE");
    }
}
