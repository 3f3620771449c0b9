/*
 * Shows after-sale log entries in item_aftersalerecord rows with title, content and a formatted
 * log time.
 */
package com.fz.yizhen.adapter;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.AfterDetailRecord;
import com.fz.yizhen.utils.Utils;

import java.util.ArrayList;

public class SaleDetailAdapter extends BaseRefreshQuickAdapter<AfterDetailRecord, BaseViewHolder> {

    public SaleDetailAdapter() {
        super(R.layout.item_aftersalerecord, new ArrayList<AfterDetailRecord>());
    }

    @Override
    protected void convert(BaseViewHolder helper, AfterDetailRecord item) {
        // The content holds a literal backslash followed by n, and replace turns each such pair
        // into a real line break so that the text wraps.
        helper.setText(R.id.record_title, item.getLog_title())
        .setText(R.id.record_des,item.getLog_content().replace("\\n", "\n"))
        .setText(R.id.record_time,Utils.formatTimeYMDHM(item.getLog_time()));
    }
}
