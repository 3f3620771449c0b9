/*
 * Shows balance log entries, each with its remark, amount, available balance after a "余额："
 * (balance) label, and time formatted as year-month-day.
 */
package com.fz.yizhen.adapter;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Balance;
import com.fz.yizhen.utils.Utils;

import java.util.ArrayList;

public class BalanceDetailsAdapter extends BaseRefreshQuickAdapter<Balance, BaseViewHolder> {
    public BalanceDetailsAdapter() {
        super(R.layout.item_balance_details, new ArrayList<Balance>());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Balance balance) {
        baseViewHolder.setText(R.id.balance_title, balance.getLog_remark());
        baseViewHolder.setText(R.id.balance_money, balance.getBalance_money());
        baseViewHolder.setText(R.id.balance_balance, "余额：" + balance.getMember_available_balance());
        baseViewHolder.setText(R.id.balance_time, Utils.formatTimeYMD(balance.getAdd_time()));
    }
}
