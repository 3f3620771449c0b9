/*
 * Binds shop order rows: goods image and details, postage, state text, a total with its amount in
 * red, and a copy button that puts the order code on the clipboard. The constructor's state and
 * type choose the row variant. State 100 shows a detail layout with the add time. Otherwise, type
 * 2 shows action buttons tagged with action strings (pay with countdown, cancel, remind, confirm),
 * and any other type shows the profit. updateCountdown ticks down unpaid orders and rebinds every
 * row, which refreshes the pay button's label and visibility.
 */
package com.fz.yizhen.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.ShopOrderItem;
import com.fz.yizhen.utils.AppDataUtils;
import com.fz.yizhen.utils.ImageUtils;
import com.fz.yizhen.utils.Utils;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class ShopOrderAdapter extends BaseRefreshQuickAdapter<ShopOrderItem, BaseViewHolder> {
    /**
     * Unless it starts at 100, state is overwritten with each bound item's order state, so between
     * binds it holds the last bound row's state. Type stays as the constructor set it.
     */
    private int state, type;

    public ShopOrderAdapter(int state, int type) {
        super(R.layout.item_order, new ArrayList<>());
        this.state = state;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopOrderItem item) {
        if (state != 100)
            state = item.getOrder_state();
        ImageUtils.loadImage(helper.getView(R.id.order_head), item.getOrder_goods().getGoods_image());
        helper.setText(R.id.order_code, "订单：" + item.getOrder_code());
        // Cancel is hidden on every bind so a recycled row never keeps it; the type 2 branch shows
        // it again for the states that allow it.
        helper.getView(R.id.order_cancel).setVisibility(View.GONE);
        helper.setText(R.id.order_title, item.getOrder_goods().getGoods_name())
                .setText(R.id.order_price, String.valueOf(item.getOrder_goods().getGoods_payprice()))
                .setText(R.id.order_specification, item.getOrder_goods().getGoods_spec())
                .setText(R.id.order_num, "X" + item.getOrder_goods().getGoods_num())
                .setText(R.id.order_top_postage, "邮费:￥" + item.getFreight())
                .setText(R.id.order_state, item.getStateString());
        String totalText = "总计：￥" + item.getOrder_total();
        Spannable totalSpan = new SpannableString(totalText);
        // Index 3 is the currency sign after the four-character label, so the red span covers the
        // sign and the amount. For a total of 12.5 the text is 总计：￥12.5, and characters 3 to the
        // end are red.
        totalSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.main_red)), 3, totalText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        helper.setText(R.id.order_total_prices, totalSpan);


        helper.getView(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClipboardManager cmb = (ClipboardManager) AppDataUtils.getInstance().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("text",item.getOrder_code()));
                ToastUtils.showShortToast("订单号已复制到粘贴板");
            }
        });
        // The detail variant shows the detail block and the add time, and hides the action area
        // and the postage.
        if (state == 100) {
            helper.getView(R.id.orde_details).setVisibility(View.VISIBLE);
            helper.getView(R.id.order_view).setVisibility(View.GONE);
            helper.getView(R.id.order_deliver_ll).setVisibility(View.GONE);
            helper.getView(R.id.order_top_postage).setVisibility(View.GONE);
            helper.setText(R.id.add_time, Utils.formatTimeYMDHM(item.getAdd_time())).getView(R.id.add_time).setVisibility(View.VISIBLE);
        } else {
            helper.addOnClickListener(R.id.orde_detail_click).setTag(R.id.orde_detail_click, "orderdetails");
            if (type == 2) {
                // The action button is hidden first. At most one of the state 10, 20 and 30 checks
                // below shows it again, since those states exclude each other.
                helper.getView(R.id.order_btn).setVisibility(View.GONE);
                // The pay button appears only while count_down is above zero, so once
                // updateCountdown brings it to 0 the next rebind hides it.
                if (state == 10 && item.getCount_down() > 0) {//待付款
                    helper.addOnClickListener(R.id.order_btn).setTag(R.id.order_btn, "payment")
                            .setText(R.id.order_btn, "付款 " + Utils.formatSecondHMS(item.getCount_down()))
                            .getView(R.id.order_btn).setVisibility(View.VISIBLE);

                }

                if (state == 30|| state == 40 || state == 0) {
                    helper.getView(R.id.order_cancel).setVisibility(View.GONE);
                } else {
                    helper.addOnClickListener(R.id.order_cancel).setTag(R.id.order_cancel,"cancel").getView(R.id.order_cancel).setVisibility(View.VISIBLE);
                }
                if (state == 20) {//待发货
                    helper.addOnClickListener(R.id.order_btn).setTag(R.id.order_btn, "remind")
                            .setText(R.id.order_btn, "提醒发货")
                            .getView(R.id.order_btn).setVisibility(View.VISIBLE);

                }
                if (state == 30) {//待收货
                    helper.addOnClickListener(R.id.order_btn).setTag(R.id.order_btn, "confirm")
                            .setText(R.id.order_btn, "确认收货")
                            .getView(R.id.order_btn).setVisibility(View.VISIBLE);

                }
            } else {
                String profitText = "利润：¥" + item.getProfit_money();
                Spannable profitSpan = new SpannableString(profitText);
                // The span follows the same rule as the total: index 3 is the ¥ after 利润：.
                profitSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.main_red)), 3, profitText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                helper.setText(R.id.order_profit_money, profitSpan).getView(R.id.order_profit_money).setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Subtracts one from count_down for each item whose order state is 10, then rebinds all rows
     * so pay labels follow. An empty list returns without notifying. Counts are not clamped, so
     * they can go below zero, which convert treats like zero.
     */
    public void updateCountdown() {
        if (getData().size() == 0)
            return;
        for (ShopOrderItem item :
                getData()) {
            if (item.getOrder_state() == 10) {
                item.setCount_down(item.getCount_down() - 1);
            }
        }
        notifyDataSetChanged();
    }
}
