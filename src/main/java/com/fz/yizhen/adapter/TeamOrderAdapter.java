/*
 * Binds team orders: order code, state text, consignee and formatted add time. The order's goods
 * appear in a nested vertical list through TeamGoodsAdapter, and a copy button puts the order code
 * on the clipboard and shows a toast.
 */
package com.fz.yizhen.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.TeamOrderList;
import com.fz.yizhen.utils.AppDataUtils;
import com.fz.yizhen.utils.Utils;

public class TeamOrderAdapter extends BaseRefreshQuickAdapter<TeamOrderList, BaseViewHolder> {

    public TeamOrderAdapter() {
        super(R.layout.item_agency_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, final TeamOrderList item) {
        helper.setText(R.id.order_code, "订单编号：" + item.getOrder_code());
        helper.setText(R.id.state, item.getStateString());
        helper.setText(R.id.consignee, "收货人：" + item.getFull_name());
        helper.setText(R.id.time, Utils.formatTimeYMDHM(item.getAdd_time()));
        RecyclerView goodsList = helper.getView(R.id.goods_list);
        // A new layout manager and goods adapter are built on every bind, so a recycled row's
        // inner list shows this order's goods and not the previous one's.
        goodsList.setLayoutManager(new LinearLayoutManager(mContext));
        TeamGoodsAdapter mAdapter = new TeamGoodsAdapter();
        mAdapter.replaceAll(item.getOrder_goods());
        goodsList.setAdapter(mAdapter);
        // The listener is replaced on each bind and captures the final item, so it copies the code
        // of the order now in the row.
        helper.getView(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClipboardManager cmb = (ClipboardManager) AppDataUtils.getInstance().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("text", item.getOrder_code()));
                ToastUtils.showShortToast("订单号已复制到粘贴板");
            }
        });
    }
}
