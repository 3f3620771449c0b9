/*
 * Fills item_rec_goods cells for a goods category with the image, the name, the wholesale price
 * prefixed by the yuan sign, and the advert text.
 */
package com.fz.yizhen.adapter;

import android.content.Context;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Good;
import com.fz.yizhen.utils.ImageUtils;

import java.util.ArrayList;

public class GoodsClassListAdapter extends BaseRefreshQuickAdapter<Good, BaseViewHolder> {

    private Context context;

    public GoodsClassListAdapter(Context context) {
        super(R.layout.item_rec_goods, new ArrayList<Good>());
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Good good) {
        ImageUtils.loadImage(baseViewHolder.getView(R.id.goods_img), good.getGoods_image());
        baseViewHolder.setText(R.id.goods_title, good.getGoods_name());
        // The shown price is the wholesale field joined as a string with no extra formatting, so
        // 12.5 appears as ¥12.5.
        baseViewHolder.setText(R.id.goods_price, "¥" + good.getGoods_wholesale_price());
        baseViewHolder.setText(R.id.goods_special, good.getGoods_advert());
    }
}
