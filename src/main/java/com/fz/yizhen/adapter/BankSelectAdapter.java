/*
 * Lets the user pick a bank by reusing the bank card row layout. Each row shows the icon, loaded
 * through loadHeadImage, and the bank name, and hides the card-number text.
 */
package com.fz.yizhen.adapter;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.BankSelect;
import com.fz.yizhen.utils.ImageUtils;

import java.util.ArrayList;

public class BankSelectAdapter extends BaseRefreshQuickAdapter<BankSelect, BaseViewHolder> {
    public BankSelectAdapter() {
        super(R.layout.itme_bank, new ArrayList<BankSelect>());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BankSelect bankSelect) {
        ImageUtils.loadHeadImage(baseViewHolder.getView(R.id.bank_head), bankSelect.getBank_ico());
        baseViewHolder.setText(R.id.bank_name, bankSelect.getBank_name());
        // A bank choice has no card number, so that line of the shared layout is hidden.
        baseViewHolder.setVisible(R.id.bank_code, false);
    }
}
