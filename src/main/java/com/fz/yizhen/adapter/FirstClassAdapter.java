/*
 * Shows top-level categories with an underline on the single selected row. setCurrentSelection
 * stores the new position and redraws every row, so the old marker disappears.
 */
package com.fz.yizhen.adapter;

import android.view.View;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;

import java.util.ArrayList;

public class FirstClassAdapter extends BaseRefreshQuickAdapter<com.fz.yizhen.bean.Class, BaseViewHolder> {

    /**
     * Position of the selected row; the first row starts selected.
     */
    private int mCurrentSelection = 0;

    public FirstClassAdapter() {
        super(R.layout.item_first_class, new ArrayList<com.fz.yizhen.bean.Class>());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, com.fz.yizhen.bean.Class aClass) {
        baseViewHolder.setText(R.id.class_name, aClass.getClass_name());
        View line = baseViewHolder.getView(R.id.class_line);
        if (mCurrentSelection == baseViewHolder.getAdapterPosition()) {
            line.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the line's layout space, so a row's size stays the same whether or
            // not it is selected.
            line.setVisibility(View.INVISIBLE);
        }
    }

    public void setCurrentSelection(int position) {
        mCurrentSelection = position;
        notifyDataSetChanged();
    }

    public int getCurrentSelection() {
        return mCurrentSelection;
    }
}
