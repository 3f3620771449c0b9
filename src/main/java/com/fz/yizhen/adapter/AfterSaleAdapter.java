/*
 * Shows after-sale requests in the item_aftersale layout: the goods image, order code, name,
 * price, spec, quantity and total. Numeric codes are turned into Chinese labels: the apply type
 * becomes a refund or return-and-refund label, and the apply state becomes a status text.
 */
package com.fz.yizhen.adapter;

import android.widget.TextView;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.AfterSale;
import com.fz.yizhen.utils.ImageUtils;

import java.util.ArrayList;

public class AfterSaleAdapter extends BaseRefreshQuickAdapter<AfterSale, BaseViewHolder> {
    public AfterSaleAdapter() {
        super(R.layout.item_aftersale, new ArrayList<AfterSale>());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AfterSale afterSale) {

        // Type 1 means refund only and type 2 means return and refund; any other type leaves the
        // label empty.
        String state = "";
        switch (afterSale.getApply_type()) {
            case 1:
                state = "退款";
                break;
            case 2:
                state = "退货退款";
                break;
        }

        ImageUtils.loadImage(baseViewHolder.getView(R.id.order_head), afterSale.getGoods_image());

        baseViewHolder.setText(R.id.order_code, "订单:" + afterSale.getOrder_code())
                .setText(R.id.order_title, afterSale.getGoods_name())
                .setText(R.id.order_price, afterSale.getGoods_price())
                .setText(R.id.order_specification, afterSale.getGoods_spec())
                .setText(R.id.order_state, state)
                .setText(R.id.order_num, "X" + afterSale.getGoods_num())
                .setText(R.id.order_cost_total, "¥" + afterSale.getGoods_total());

        // States 0 to 4 map to cancelled, processing, agreed, refused and completed. Any other
        // code sets no text, so the TextView keeps what it showed before.
        TextView status = baseViewHolder.getView(R.id.order_status);
        switch (afterSale.getApply_state()) {
            case 0:
                status.setText("已取消");
                break;
            case 1:
                status.setText("处理中");
                break;
            case 2:
                status.setText("已同意");
                break;
            case 3:
                status.setText("已拒绝");
                break;
            case 4:
                status.setText("已完成");
                break;
        }
    }
}
