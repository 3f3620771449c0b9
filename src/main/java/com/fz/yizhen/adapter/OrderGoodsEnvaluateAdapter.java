/*
 * Shows the goods of an order for evaluation in item_order_evaluate rows with image, name and one
 * button. The button label depends on the constructor type, and the Activity is kept only to check
 * whether it is finishing before an image load.
 */
package com.fz.yizhen.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.OrderEnvaluateData;
import com.fz.yizhen.utils.ImageUtils;

import java.util.ArrayList;

public class OrderGoodsEnvaluateAdapter extends BaseRefreshQuickAdapter<OrderEnvaluateData, BaseViewHolder> {
    private Activity activity;
    private int type;//1：去评价  其他:评价详情
    public OrderGoodsEnvaluateAdapter(Activity activity, int type) {
        super(R.layout.item_order_evaluate, new ArrayList<OrderEnvaluateData>());
        this.activity = activity;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderEnvaluateData item) {
        // Skipping the image load while the Activity is finishing avoids starting a load against a
        // host that is closing. The text fields are still bound.
        if (!activity.isFinishing())
            ImageUtils.loadImage(helper.getView(R.id.evaluate_goods_img), item.getGoods_image());
        helper.setText(R.id.evaluate_goods_title, item.getGoods_name());

        TextView btn = helper.getView(R.id.evaluate_goods_btn);
        if (type == 1) {
            btn.setText("去评价");
        } else {
            btn.setText("评价详情");
        }

        // The button is registered for child clicks in both modes, so the click handler has to
        // tell the modes apart using its own knowledge of type.
        helper.addOnClickListener(R.id.evaluate_goods_btn);
    }
}
