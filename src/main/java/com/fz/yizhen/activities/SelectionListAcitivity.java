/*
 * Shows one category's subcategories as swipeable tabs. The category object and the tab to open
 * first come from the intent extras "CLASS" and "POSITION". Each child class gets a
 * GoodsListFragment built from its class id, and the child's name becomes the tab label. The
 * search icon in the title bar opens the search screen.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.widgets.FixViewPager;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.BasePagerAdapter;
import com.fz.yizhen.fragment.GoodsListFragment;

import java.util.ArrayList;
import java.util.List;

public class SelectionListAcitivity extends YzActivity {

    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;

    @ViewInject(click = "onClick", id = R.id.title_img_more)
    private ImageView mTitleImgMore;

    @ViewInject(id = R.id.selelction_tab)
    private TabLayout mSelectionTab;

    @ViewInject(id = R.id.selelction_pager)
    private FixViewPager mSelectionPager;

    /**
     * Read from the "CLASS" extra; initView dereferences it without a check, so the extra must be
     * present.
     */
    private com.fz.yizhen.bean.Class mData;
    private int mPosition;

    private List<Fragment> mFragments;
    private BasePagerAdapter mAdapter;


    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_selectionlist);
        mData = (com.fz.yizhen.bean.Class) getIntent().getSerializableExtra("CLASS");
        // Falls back to 0, the first tab, when no position is passed.
        mPosition = getIntent().getIntExtra("POSITION", 0);
    }

    @Override
    protected void initView() {
        mTitleImgMore.setImageResource(R.drawable.ic_site_search);
        mTitleImgMore.setVisibility(View.VISIBLE);
        mTitleName.setText(mData.getClass_name());

        mFragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        // Fragments and titles are filled in the same loop, so page i and tab label i always
        // belong to the same child; a category with children A and B yields two pages labelled A
        // and B.
        for (int i = 0; i < mData.getChild().size(); i++) {
            mFragments.add(GoodsListFragment.newInstance(mData.getChild().get(i).getClass_id()));
            titles.add(mData.getChild().get(i).getClass_name());
        }
        mAdapter = new BasePagerAdapter(getSupportFragmentManager(), mFragments, titles);
        mSelectionPager.setAdapter(mAdapter);
        // Links the tabs to the pager so that the tabs are built from the adapter that holds the
        // titles list, and a tap or a swipe in either one moves the other.
        mSelectionTab.setupWithViewPager(mSelectionPager);

        // Selecting the page after the tabs are linked keeps the highlighted tab in step with the
        // starting page.
        mSelectionPager.setCurrentItem(mPosition);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_img_more:
                startActivity(SearchActivity.class, false);
                break;
        }
    }
}
