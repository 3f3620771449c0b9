/*
 * Lists areas and marks the one whose id equals mCurrentSelectId with a selected name and a
 * visible check image. While binding that row, it also records the row's layout position so
 * callers can read where the selection is.
 */
package com.fz.yizhen.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Area;

import java.util.ArrayList;

public class AreaAdapter extends BaseRefreshQuickAdapter<Area, BaseViewHolder> {
    /**
     * convert calls equals on this value, so it must not be null when rows are bound.
     */
    private String mCurrentSelectId = "";
    /**
     * Stays -1 until the matching row is bound. It is written only then or through the setter, so
     * after setCurrentSelectId it keeps the old position until the new row is bound.
     */
    private int mCurrentSelectPosition = -1;

    public AreaAdapter(String currentSelectId) {
        super(R.layout.item_area, new ArrayList<Area>());
        mCurrentSelectId = currentSelectId;
    }

    @Override
    protected void convert(BaseViewHolder helper, Area item) {
        TextView areaName = helper.getView(R.id.area_name);
        ImageView areaSelect = helper.getView(R.id.area_select);

        areaName.setText(item.getArea_name());

        if (mCurrentSelectId.equals(item.getArea_id())) {
            areaName.setSelected(true);
            mCurrentSelectPosition = helper.getLayoutPosition();
            areaSelect.setVisibility(View.VISIBLE);
        } else {
            areaName.setSelected(false);
            areaSelect.setVisibility(View.GONE);
        }
    }

    public String getCurrentSelectId() {
        return mCurrentSelectId;
    }

    public void setCurrentSelectId(String mCurrentSelectId) {
        this.mCurrentSelectId = mCurrentSelectId;
    }

    public int getCurrentSelectPosition() {
        return mCurrentSelectPosition;
    }

    public void setCurrentSelectPosition(int mCurrentSelectPosition) {
        this.mCurrentSelectPosition = mCurrentSelectPosition;
    }
}
