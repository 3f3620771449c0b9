/*
 * Hosts two MaterialChildFragment tabs for one goods id passed as "ID": type 1 and type 2, paged
 * by a ViewPager and labelled by a TabPageIndicator. The edit button opens AddMaterialActivity
 * with goods data taken from the hosting GoodsDetailActivity. An OK result refreshes the second
 * tab.
 */
package com.fz.yizhen.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.base.BaseFragment;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.AddMaterialActivity;
import com.fz.yizhen.activities.GoodsDetailActivity;
import com.fz.yizhen.adapter.BasePagerAdapter;
import com.fz.yizhen.bean.GoodsMainDetail;
import com.fz.yizhen.utils.Utils;
import com.fz.yizhen.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MaterialFragment extends BaseFragment {

    @ViewInject(id = R.id.material_tab)
    private TabPageIndicator mMaterialTab;
    @ViewInject(id = R.id.material_pager)
    private ViewPager mMaterialPager;
    /**
     * Titles and fragments are added in the same order, so title i labels fragment i. Both lists
     * are created in inflaterView before initView fills them.
     */
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private BasePagerAdapter mPagerAdapter;
    @ViewInject(click = "onClick", id = R.id.material_compile)
    private ImageView mMaterialCompile;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragments = new ArrayList<>();
        mTitles = new ArrayList<>();
        return inflater.inflate(R.layout.fragment_material, container, false);
    }

    public static MaterialFragment newInstance(String parameter) {
        MaterialFragment fragment = new MaterialFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ID",parameter);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        mTitles.add("买家秀广场");
        mTitles.add("我的买家秀");
        iniTab();
    }

    private void iniTab() {
        // Both tabs share the goods id; index 1, the type 2 tab, is the one refreshed after adding
        // a material.
        mFragments.add(MaterialChildFragment.newInstance(1,getArguments().getString("ID")));
        mFragments.add(MaterialChildFragment.newInstance(2,getArguments().getString("ID")));
        mPagerAdapter = new BasePagerAdapter(getChildFragmentManager(),mFragments,mTitles);
        mMaterialPager.setAdapter(mPagerAdapter);
        mMaterialTab.setViewPager(mMaterialPager);
        mMaterialTab.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        mMaterialTab.setTextColorResource(R.color.txt_grey_96);
        mMaterialTab.setTextColorSelected(getResources().getColor(R.color.txt_black));
        // A zero-height indicator hides the selection bar, so the selected tab stands out by its
        // text color.
        mMaterialTab.setIndicatorHeight(0);
        mMaterialTab.setUnderlineHeight(Utils.dip2px(1));
        mMaterialTab.setDividerColorResource(R.color.reply_bg_grey);
        mMaterialTab.setDividerPadding(Utils.dip2px(10));
        mMaterialTab.setDividerColorResource(R.color.line);
        mMaterialTab.setUnderlineColorResource(R.color.reply_bg_grey);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.material_compile){
            Intent intent = new Intent(getActivity(), AddMaterialActivity.class);
            // The cast assumes the host is GoodsDetailActivity; if its data is still null, nothing
            // opens.
            GoodsMainDetail data = ((GoodsDetailActivity) getActivity()).getData();
            if(data!=null){
                intent.putExtra("DATA",data);
                startActivityForResult(intent,103);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not request code 103. The size guard keeps index 1 in
        // range.
        if(resultCode == Activity.RESULT_OK){
            if(mFragments.size()> 1){
                ((MaterialChildFragment)mFragments.get(1)).refresh();
            }
        }
    }
}
