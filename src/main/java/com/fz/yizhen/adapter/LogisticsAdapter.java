/*
 * Binds logistics tracking entries into a vertical timeline. Each row splits the timestamp into
 * date and time and hides the connector line on the last entry.
 */
package com.fz.yizhen.adapter;

import android.view.View;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.LogisticsInfo;

import java.util.ArrayList;

public class LogisticsAdapter extends BaseRefreshQuickAdapter<LogisticsInfo, BaseViewHolder> {
    public LogisticsAdapter() {
        super(R.layout.item_logistics, new ArrayList());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LogisticsInfo logisticsInfo) {
        // Only the last row drops the connector. Both branches are set because rows are recycled.
        if (baseViewHolder.getAdapterPosition() == getData().size() - 1) {
            baseViewHolder.getView(R.id.logistic_line).setVisibility(View.GONE);
        } else {
            baseViewHolder.getView(R.id.logistic_line).setVisibility(View.VISIBLE);
        }
        // ftime is split at its first space: the part before goes to date, the rest to time. A
        // value without a space makes indexOf return -1, and substring(0, -1) throws.
        baseViewHolder.setText(R.id.logistic_date, logisticsInfo.getFtime().substring(0, logisticsInfo.getFtime().indexOf(" ")));
        baseViewHolder.setText(R.id.logistic_time, logisticsInfo.getFtime().substring(logisticsInfo.getFtime().indexOf(" ") + 1));
        baseViewHolder.setText(R.id.logistic_title, logisticsInfo.getContext());
    }
}
