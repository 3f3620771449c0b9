/*
 * Lists bank cards in swipeable rows, each showing the bank icon, name and card tail number. One
 * SwipeManagerImpl in Single mode is built in the constructor. Each bind stores the row's
 * SwipeLayout in MyViewHolder and then passes the holder and its adapter position to that manager.
 * The delete button is registered as a child-click target.
 */
package com.fz.yizhen.adapter;

import android.view.View;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.feeljoy.widgets.refreshview.swipe.SwipeItemManagerInterface;
import com.feeljoy.widgets.refreshview.swipe.SwipeLayout;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.BankList;
import com.fz.yizhen.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 银行卡查看和管理的适配器
 */
public class BankListAdapter extends BaseRefreshQuickAdapter<BankList, BankListAdapter.MyViewHolder> {

    /**
     * Built around this adapter in the constructor and given every bound holder by convert.
     */
    SwipeManagerImpl swipeItemManager;

    public BankListAdapter() {
        super(R.layout.itme_bank, new ArrayList<BankList>());
        swipeItemManager = new SwipeManagerImpl(this);
        swipeItemManager.setMode(SwipeItemManagerInterface.Mode.Single);
    }

    @Override
    protected void convert(MyViewHolder baseViewHolder, BankList bankList) {
        ImageUtils.loadImage(baseViewHolder.getView(R.id.bank_head), bankList.getBank_ico());
        // Assigned before the holder is passed to swipeItemManager three lines below.
        baseViewHolder.swipeLayout = baseViewHolder.getView(R.id.bank_swipe);
        baseViewHolder.setText(R.id.bank_name, bankList.getBank_name());
        // Places card_no between "尾号" (tail number) and "储蓄卡" (savings card).
        baseViewHolder.setText(R.id.bank_code, "尾号" + bankList.getCard_no() + "储蓄卡");
        swipeItemManager.updateConvertView(baseViewHolder, baseViewHolder.getAdapterPosition());
        baseViewHolder.addOnClickListener(R.id.bank_delete);
    }

    /**
     * This adapter sets only swipeLayout; the other public fields start out null or -1.
     */
    public class MyViewHolder extends BaseViewHolder {
        public SwipeLayout swipeLayout = null;
        public SwipeLayout.OnLayout onLayoutListener = null;
        public SwipeLayout.SwipeListener swipeMemory = null;
        public int position = -1;

        public MyViewHolder(View view) {
            super(view);
        }
    }
}
