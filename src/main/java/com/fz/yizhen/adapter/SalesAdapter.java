/*
 * Shows each sales entry in an item_sales row, with the goods name and its sold count wrapped as
 * "已售N件".
 */
package com.fz.yizhen.adapter;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Sales;

import java.util.ArrayList;

public class SalesAdapter extends BaseRefreshQuickAdapter<Sales,BaseViewHolder> {

    public SalesAdapter() {
        super(R.layout.item_sales, new ArrayList<Sales>());
    }

    @Override
    protected void convert(BaseViewHolder helper, Sales item) {
            helper.setText(R.id.value1,item.getGoods_name());
            helper.setText(R.id.value2,"已售"+item.getGoods_sale()+"件");
    }
}
