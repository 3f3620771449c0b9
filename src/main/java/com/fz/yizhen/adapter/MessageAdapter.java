/*
 * Binds each Message in the list to an item_notice row, showing its content text and its add time
 * formatted as year-month-day hour-minute by Utils.formatTimeYMDHM.
 */
package com.fz.yizhen.adapter;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Message;
import com.fz.yizhen.utils.Utils;

import java.util.ArrayList;

public class MessageAdapter extends BaseRefreshQuickAdapter<Message, BaseViewHolder> {

    public MessageAdapter() {
        // The list starts empty, and rows appear only after items are added through the base
        // adapter's data methods.
        super(R.layout.item_notice, new ArrayList<Message>());
    }

    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        helper.setText(R.id.notice_content,item.getMessage_content());
        helper.setText(R.id.notice_time,Utils.formatTimeYMDHM(item.getAdd_time()));
    }
}
