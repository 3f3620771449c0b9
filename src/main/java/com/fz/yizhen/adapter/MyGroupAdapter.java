/*
 * Renders a user's group-buy orders in item_my_group rows, styling each row by its numeric
 * group_state. Goods name, image, pay price, spec and quantity come from the order's single nested
 * order_goods object, while freight and total come from the order itself. A state-dependent action
 * button is wired through the base adapter's child-click mechanism, with its tag telling the click
 * handler which action to take.
 */
package com.fz.yizhen.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.GroupOrder;
import com.fz.yizhen.utils.ImageUtils;

import java.util.ArrayList;

public class MyGroupAdapter extends BaseRefreshQuickAdapter<GroupOrder, BaseViewHolder> {
    public MyGroupAdapter() {
        super(R.layout.item_my_group, new ArrayList<GroupOrder>());
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupOrder item) {
        // State 0 inverts the scheme: the row root turns gray and the two divider views white.
        // Every other state gets a white root and line-colored dividers.
        if (item.getGroup_state() == 0) {
            helper.getView(R.id.group_root).setBackgroundResource(R.color.bg_gray_eb);
            helper.getView(R.id.order_view_one).setBackgroundResource(R.color.white);
            helper.getView(R.id.order_view_tow).setBackgroundResource(R.color.white);
        } else {
            helper.getView(R.id.group_root).setBackgroundResource(R.color.white);
            helper.getView(R.id.order_view_one).setBackgroundResource(R.color.line);
            helper.getView(R.id.order_view_tow).setBackgroundResource(R.color.line);
        }
        helper.setText(R.id.group_state, item.getGroup_state_txt());
        helper.setText(R.id.group_title, item.getOrder_goods().getGoods_name());
        ImageUtils.loadImage(helper.getView(R.id.group_head), item.getOrder_goods().getGoods_image());
        helper.setText(R.id.group_price, String.valueOf(item.getOrder_goods().getGoods_payprice()));
        helper.setText(R.id.group_specification, item.getOrder_goods().getGoods_spec());
        helper.setText(R.id.group_num, "X" + item.getOrder_goods().getGoods_num());
        helper.setText(R.id.group_top_postage, "邮费¥:" + item.getFreight());

        String text = "总计：￥" + item.getOrder_total();
        Spannable span = new SpannableString(text);
        // Index 3 is the ￥ sign, because "总计：" is three characters, so the red span covers the
        // currency sign and the amount. For a total of 99.5, the text "总计：￥99.5" has length 9 and
        // indices 3 to 9 turn red.
        span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.main_red)), 3, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        helper.setText(R.id.group_total_prices, span);
        helper.getView(R.id.group_btn).setVisibility(item.getGroup_state() == 20 || item.getGroup_state() == 10 ? View.VISIBLE : View.GONE);
        helper.addOnClickListener(R.id.group_btn);
        // The button is visible only for states 20 and 10. Tag 0 means inviting friends to join
        // the group, and tag 1 means going to pay. For other states the button is hidden and its
        // tag and text are left as they were.
        if (item.getGroup_state() == 20) {
            helper.getView(R.id.group_btn).setTag(0);
            helper.setText(R.id.group_btn, "邀请好友参团");
        } else if (item.getGroup_state() == 10) {
            helper.getView(R.id.group_btn).setTag(1);
            helper.setText(R.id.group_btn, "去支付");
        }
    }

}
