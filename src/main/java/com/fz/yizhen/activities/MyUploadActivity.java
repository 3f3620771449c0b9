/*
 * Shows the user's uploads in two tabs, "已上传" and "已采纳", backed by MyUploadingFragment instances
 * created with 1 and 2. The layout's edit icon is hidden, and the click handler has an empty body,
 * so the screen only switches between the two lists.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.BasePagerAdapter;
import com.fz.yizhen.fragment.MyUploadingFragment;
import com.fz.yizhen.utils.Utils;
import com.fz.yizhen.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyUploadActivity extends YzActivity {

    @ViewInject(id = R.id.material_tab)
    private TabPageIndicator mMaterialTab;
    @ViewInject(id = R.id.material_pager)
    private ViewPager mMaterialPager;
    @ViewInject(click = "onClick", id = R.id.material_compile)
    private ImageView mMaterialCompile;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;

    private List<String> mTitles;
    private List<Fragment> mFragments;
    private BasePagerAdapter mPagerAdapter;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_upload);
        mTitles = new ArrayList<>();
        mFragments = new ArrayList<>();
    }

    @Override
    protected void initView() {
        // The titles are added before iniTab so that the adapter receives both lists already
        // filled and in the same order.
        mTitles.add("已上传");
        mTitles.add("已采纳");
        mTitleName.setText("我的上传");
        mMaterialCompile.setVisibility(View.GONE);
        iniTab();
    }

    private void iniTab() {
        // These fragments pair with the titles by index: 1 with "已上传" and 2 with "已采纳".
        mFragments.add(MyUploadingFragment.newInstance(1));
        mFragments.add(MyUploadingFragment.newInstance(2));
        mPagerAdapter = new BasePagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mMaterialPager.setAdapter(mPagerAdapter);
        mMaterialTab.setViewPager(mMaterialPager);
        mMaterialTab.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        mMaterialTab.setTextColorResource(R.color.txt_grey_96);
        mMaterialTab.setTextColorSelected(getResources().getColor(R.color.txt_black));
        // An indicator height of 0 hides the sliding bar. The selected tab is shown only by its
        // black text above a 1dp underline.
        mMaterialTab.setIndicatorHeight(0);
        mMaterialTab.setUnderlineHeight(Utils.dip2px(1.0F));
        mMaterialTab.setDividerColorResource(R.color.reply_bg_grey);
        mMaterialTab.setDividerPadding(Utils.dip2px(10.0F));
        mMaterialTab.setDividerColorResource(R.color.line);
        mMaterialTab.setUnderlineColorResource(R.color.reply_bg_grey);
    }

    /**
     * The body is empty. The only view wired to it, mMaterialCompile, is hidden in initView.
     */
    @Override
    public void onClick(View v) {

    }
}
