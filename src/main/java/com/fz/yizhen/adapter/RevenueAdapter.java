/*
 * Shows profit records in item_revenue rows: the order code prefixed with "订单：", the date, the
 * member name, and the profit amount with a leading plus sign.
 */
package com.fz.yizhen.adapter;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Profit;

import java.util.ArrayList;

public class RevenueAdapter extends BaseRefreshQuickAdapter<Profit, BaseViewHolder> {

    public RevenueAdapter() {
        super(R.layout.item_revenue, new ArrayList<Profit>());
    }

    @Override
    protected void convert(BaseViewHolder helper, Profit item) {
        helper.setText(R.id.code, "订单：" + item.getOrder_code());
        helper.setText(R.id.tiem, item.getDate());
        helper.setText(R.id.user, item.getMember_name());
        helper.setText(R.id.money, "+" + item.getProfit_money());
    }
}
