/*
 * Lists the goods of one order in item_order_goods rows with image, name, pay price, spec,
 * quantity and a red savings figure. The two constructor ints decide whether an after-sale button
 * is shown. type enables it, and state is the order state, which can be changed later through
 * setState to rebind every visible row. The button's tag tells the child-click handler whether the
 * row can be acted on.
 */
package com.fz.yizhen.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.OrdeGood;
import com.fz.yizhen.utils.ImageUtils;

import java.util.ArrayList;

public class OrderDetailAdapter extends BaseRefreshQuickAdapter<OrdeGood, BaseViewHolder> {
    private int type;
    private int state;

    public OrderDetailAdapter(int type, int state) {
        super(R.layout.item_order_goods, new ArrayList<OrdeGood>());
        this.type = type;
        this.state = state;
    }

    /**
     * Replacing the state alone would not refresh rows that are already drawn, so
     * notifyDataSetChanged makes convert run again with the new value.
     */
    public void setState(int state) {
        this.state = state;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, OrdeGood item) {
        // Only type 1 manages the button at all, and other types leave it as laid out. Under type
        // 1 it shows only for order states 30 and 40 and is hidden otherwise.
        if (type == 1) {
            TextView btn = helper.getView(R.id.goods_btn);
            if (state == 30 || state == 40) {
                btn.setVisibility(View.VISIBLE);
                // A goods item with refund_state 1 has already been applied for. It can be
                // reapplied only when apply_state is 3. Otherwise it gets a grey "applied" button
                // with a null tag and no click listener.
                if (item.getRefund_state() == 1) {
                    if (item.getApply_state() == 3) {
                        btn.setBackgroundResource(R.drawable.shape_bg_green_radiu);
                        helper.addOnClickListener(R.id.goods_btn);
                        btn.setText("重新申请");
                        btn.setTag(0);
                    } else {
                        btn.setBackgroundResource(R.drawable.shape_bg_grey_radius);
                        btn.setText("已申请");
                        btn.setTag(null);
                    }
                } else {
                    btn.setBackgroundResource(R.drawable.shape_bg_green_radiu);
                    helper.addOnClickListener(R.id.goods_btn);
                    btn.setText("申请售后");
                    btn.setTag(0);
                }
            } else {
                btn.setVisibility(View.GONE);
            }
        }

        ImageUtils.loadImage(helper.getView(R.id.goods_head), item.getGoods_image());
        helper.setText(R.id.goods_title, item.getGoods_name());
        TextView marketPrice = helper.getView(R.id.goods_market_price);
        marketPrice.setText(String.valueOf(item.getGoods_payprice()));
        helper.setText(R.id.goods_specification, item.getGoods_spec());
        // goods_price is a string parsed to double and throws on non-numeric text. For example,
        // "100" minus 80.0 gives "省20.00元".
        String save = "省" + String.format("%.2f", Double.valueOf(item.getGoods_price()) - item.getGoods_payprice()) + "元";
        Spannable span = new SpannableString(save);
        // Indices 1 to length-1 skip the leading 省 and the trailing 元, so only the number turns
        // red. In "省20.00元" that is indices 1 to 6.
        span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.main_red)), 1, save.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        helper.setText(R.id.goods_price, span);
        helper.setText(R.id.goods_num, "X" + item.getGoods_num());
    }
}
