/*
 * Shows customer rows in one of two modes chosen at construction. Type 1 adds accumulated spending
 * and income to the avatar, name and phone. Any other type shows only those three and hides the
 * money fields.
 */
package com.fz.yizhen.adapter;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Customer;
import com.fz.yizhen.utils.ImageUtils;

import java.util.ArrayList;

public class CustomerAdapter extends BaseRefreshQuickAdapter<Customer, BaseViewHolder> {
    /**
     * Display mode, set once by the constructor. Only the value 1 enables the spending and income
     * fields.
     */
    private int mType = 0;

    public CustomerAdapter(int type) {
        super(R.layout.item_customer, new ArrayList<Customer>());
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Customer customer) {
        if (mType == 1) {
            ImageUtils.loadHeadImage(baseViewHolder.getView(R.id.customer_head), customer.getMember_head());
            baseViewHolder.setText(R.id.customer_nickname, customer.getMember_name());
            baseViewHolder.setText(R.id.customer_cost, "累计消费：" + customer.getConsume_moeny())
                    .setText(R.id.customer_phone, customer.getMember_mobile())
                    .setText(R.id.customer_income, "¥" + customer.getProfit_moeny());
        } else {
            ImageUtils.loadHeadImage(baseViewHolder.getView(R.id.customer_head), customer.getMember_head());
            baseViewHolder.setText(R.id.customer_nickname, customer.getMember_name());
            baseViewHolder.setText(R.id.customer_phone, customer.getMember_mobile());
            // These fields are hidden here and never made visible in the type 1 branch. Because
            // the mode is fixed per adapter, one adapter only ever runs one branch.
            baseViewHolder.setVisible(R.id.customer_income, false);
            baseViewHolder.setVisible(R.id.customer_cost, false);
        }


    }
}
