/*
 * Shows member level icons and highlights the one at mCurrentSelect. setCurrentSelect refreshes
 * every row, and getCurrentLevel returns that level's item.
 */
package com.fz.yizhen.adapter;

import android.widget.FrameLayout;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.MemberLevel;
import com.fz.yizhen.utils.ImageUtils;

import java.util.ArrayList;

public class MemberLevelAdapter extends BaseRefreshQuickAdapter<MemberLevel, BaseViewHolder> {
    /**
     * Selected position; -1 means nothing is selected.
     */
    private int mCurrentSelect=-1;

    public MemberLevelAdapter() {
        super(R.layout.item_memberlevel,new ArrayList());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MemberLevel memberLevel) {
        FrameLayout layout= baseViewHolder.getView(R.id.lelvel_bg);
        // The adapter position is compared with the selection. Resource 0 removes the highlight
        // from rows that are not selected, including recycled ones.
        if(mCurrentSelect==baseViewHolder.getAdapterPosition()){
            layout.setBackgroundResource(R.drawable.shape_level);
        }else {
            layout.setBackgroundResource(0);
        }

        ImageUtils.loadImage(baseViewHolder.getView(R.id.level_img),memberLevel.getMember_levelico());
    }

    public void setCurrentSelect(int currentSelect) {
        mCurrentSelect = currentSelect;
        notifyDataSetChanged();
    }

    public MemberLevel getCurrentLevel() {
        // Returns null when nothing is selected. Otherwise the position indexes mData directly, so
        // it must be within the data size.
        return mCurrentSelect==-1? null:mData.get(mCurrentSelect);
    }
}
