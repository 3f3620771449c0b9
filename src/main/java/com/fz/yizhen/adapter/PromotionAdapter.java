/*
 * Lists presale or seckill promotion items in item_seckill rows with an image, a title, a put-away
 * label and a styled price line. type 0 selects the presale wording, and any other value selects
 * the seckill wording. Both the put-away and share views are registered for child clicks.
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

public class PromotionAdapter extends BaseRefreshQuickAdapter<PromotionItem, BaseViewHolder> {

    int type;

    public PromotionAdapter(int type) {
        super(R.layout.item_seckill, new ArrayList<PromotionItem>());
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, PromotionItem item) {
        ImageUtils.loadImage(helper.getView(R.id.seckill_img),item.getImage());
        helper.setText(R.id.seckill_title,item.getTitle());
        String price;
        if (type==0){
            price = "预售价¥" + item.getPrice() + " / 省¥" + item.getDiscount_price();
        }else {
            price="秒杀价¥" + item.getPrice() + " / 省¥" + item.getDiscount_price();
        }
        if (item.getIs_select() ==1){
            helper.setText(R.id.seckill_putaway,"已上架");
        }else {
            helper.setText(R.id.seckill_putaway,"上架");
        }
        Spannable span = new SpannableString(price);
        // Both prefixes, "预售价¥" and "秒杀价¥", are four characters, so the index arithmetic is the
        // same for each type. For a price of "10" and a discount of "2", the text "预售价¥10 / 省¥2"
        // has length 12. Indices 3 to 6 redden "¥10", indices 10 to 12 redden "¥2", and indices 0
        // to 7 enlarge the prefix, the price and the following space to 16sp.
        span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.main_red)), 3, 4 + item.getPrice().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.main_red)), price.length() - (item.getDiscount_price().length()+1), price.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(Utils.sp2px(mContext, 16)), 0, 5 + item.getPrice().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        helper.setText(R.id.seckill_price,span);
        helper.addOnClickListener(R.id.seckill_putaway);
        helper.addOnClickListener(R.id.seckill_share);
    }
}
