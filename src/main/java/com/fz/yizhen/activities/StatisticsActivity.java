/*
 * Shows three statistics tabs above a container. initView adds the tabs, puts a StatisticsFragment
 * for the "POSITION" intent extra into the container, and selects and scrolls to that tab. The
 * listener set in initData swaps in a new fragment whenever another tab is selected.
 * currentPosition is read in fzOnCreate and must be set before initView uses it, and mTitles
 * supplies both the tab labels and the scroll-offset estimate.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.widget.FrameLayout;

import com.feeljoy.annotation.view.ViewInject;
import com.fz.yizhen.R;
import com.fz.yizhen.fragment.StatisticsFragment;

import java.util.ArrayList;
import java.util.List;

public class StatisticsActivity extends YzActivity {
    @ViewInject(id = R.id.title_name)
    private TabLayout mTitleName;

    @ViewInject(id = R.id.container)
    private FrameLayout mContainer;

    private int currentPosition = 0;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_statistics);
        currentPosition = getIntent().getIntExtra("POSITION", 0);

    }

    List<String> mTitles;

    @Override
    protected void initView() {
        mTitles = new ArrayList<>();
        mTitles.add("访客");
        mTitles.add("订单");
        mTitles.add("收入");
        mTitleName.addTab(mTitleName.newTab().setText(mTitles.get(0)));
        mTitleName.addTab(mTitleName.newTab().setText(mTitles.get(1)));
        mTitleName.addTab(mTitleName.newTab().setText(mTitles.get(2)));
        // Uses replace rather than add, so only one StatisticsFragment sits in the container at a
        // time.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, StatisticsFragment.newInstance(currentPosition)).commit();
        recomputeTlOffset1(currentPosition);
    }

    // Selects the tab and scrolls the tab strip so that it is visible
    private void recomputeTlOffset1(final int currentPosition) {
        // getTabAt returns null for a position with no tab, and select is then skipped.
        if (mTitleName.getTabAt(currentPosition) != null) {
            mTitleName.getTabAt(currentPosition).select();
        }
        final int width = (int) (getTablayoutOffsetWidth(currentPosition) * getResources().getDisplayMetrics().density);
        // The offset is converted from dp to pixels first, and the scroll is posted to the view's
        // queue so it runs after the current setup pass.
        mTitleName.post(new Runnable() {
            @Override
            public void run() {
                mTitleName.smoothScrollTo(width, 0);
            }
        });

    }

    // Estimated offset in dp: 14 per character of the preceding titles plus 12 per preceding tab
    private int getTablayoutOffsetWidth(int currentPosition) {
        String text = "";
        for (int i = 0; i < currentPosition; i++) {
            text += mTitles.get(i);
        }
        int length = text.length();
        // For position 2, the preceding titles have 4 characters, giving 4*14 + 2*12 = 80 dp,
        // which becomes 160 px at a density of 2.0. Position 0 gives 0.
        return length * 14 + currentPosition * 12;
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleName.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, StatisticsFragment.newInstance(tab.getPosition())).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }
}
