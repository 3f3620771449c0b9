/*
 * Shows each category name in an item_class row with a divider line below it.
 */
package com.fz.yizhen.adapter;

import android.view.View;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;

import java.util.ArrayList;

public class ClassAdapte extends BaseRefreshQuickAdapter<com.fz.yizhen.bean.Class, BaseViewHolder> {
    public ClassAdapte() {
        super(R.layout.item_class, new ArrayList<com.fz.yizhen.bean.Class>());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, com.fz.yizhen.bean.Class aClass) {
        baseViewHolder.setText(R.id.class_name, aClass.getClass_name());
        // The last row (for example position 4 of 5 items) hides the divider. The else branch must
        // set it visible again, because a recycled view keeps whatever visibility it had before.
        if (baseViewHolder.getAdapterPosition() == getItemCount() - 1) {
            baseViewHolder.getView(R.id.line).setVisibility(View.GONE);
        } else {
            baseViewHolder.getView(R.id.line).setVisibility(View.VISIBLE);
        }
    }
}
