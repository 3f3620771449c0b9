/*
 * Binds PromotionItem entries into item_group rows with image, title and a styled price line, and
 * exposes the start button as a child click. The price line colours the group price and the saving
 * red, and enlarges the prefix and price.
 */
package com.fz.yizhen.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.PromotionItem;
import com.fz.yizhen.utils.ImageUtils;
import com.fz.yizhen.utils.Utils;

import java.util.ArrayList;

public class GroupAdapter extends BaseRefreshQuickAdapter<PromotionItem, BaseViewHolder> {
    public GroupAdapter() {
        super(R.layout.item_group,new ArrayList());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PromotionItem item) {
        ImageUtils.loadImage(baseViewHolder.getView(R.id.group_img),item.getImage());
        baseViewHolder.setText(R.id.group_title,item.getTitle());

        // Example with price "99" and saving "10": the string has 13 chars. The red spans are [3,
        // 6) for the currency sign plus price and [10, 13) for the last 1+len(saving) chars. The
        // size span is [0, 7), which reaches one char past the price and so includes the following
        // space.
        String price = "拼团价¥"+item.getPrice()+" / 省¥"+item.getDiscount_price();
        Spannable mSpannable = new SpannableString(price);
        //设置字体颜色
        mSpannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.main_red)), 3, 4+item.getPrice().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mSpannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.main_red)), price.length()-(1+item.getDiscount_price().length()) , price.length() , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //设置字体大小
        mSpannable.setSpan(new AbsoluteSizeSpan(Utils.sp2px(mContext,16)),0,5+item.getPrice().length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        baseViewHolder.setText(R.id.group_price,mSpannable);

        baseViewHolder.addOnClickListener(R.id.group_begin);
    }
}
