/*
 * Binds group members to item_crew cells. A header appears only above the first cell, and each
 * cell shows either the member's avatar or a placeholder frame.
 */
package com.fz.yizhen.adapter;

import android.view.View;
import android.widget.ImageView;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Crew;
import com.fz.yizhen.utils.ImageUtils;

import java.util.ArrayList;

public class CrewAdapter extends BaseRefreshQuickAdapter<Crew, BaseViewHolder> {
    public CrewAdapter() {
        super(R.layout.item_crew, new ArrayList<Crew>());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Crew crew) {
        baseViewHolder.getView(R.id.crem_title).setVisibility(baseViewHolder.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);
        // An empty slot (isNull true) gets the fixed frame drawable instead of a loaded head
        // image, so unfilled places still render.
        if (crew.isNull()) {
            ((ImageView) baseViewHolder.getView(R.id.crem_head)).setImageResource(R.drawable.ic_groupon_rahmen);
        } else {
            ImageUtils.loadHeadImage(baseViewHolder.getView(R.id.crem_head), crew.getMember_head());
        }
    }
}
