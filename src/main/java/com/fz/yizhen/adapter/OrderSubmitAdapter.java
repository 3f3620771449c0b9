/*
 * Shows cart goods on the order submit screen, each with a normal-package and a gift-package
 * checkbox that act as a two-way choice. The gift choices live in currentGiftPackage, keyed by
 * goods id and valued by the gift pack price. convert restores the checkbox state from that map,
 * so the choice survives view recycling. After every change the OnPackageChangeListener is told,
 * so its owner can reread the map through getCurrentGiftPackage and recompute totals.
 */
package com.fz.yizhen.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.CartGoods;
import com.fz.yizhen.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderSubmitAdapter extends BaseRefreshQuickAdapter<CartGoods, BaseViewHolder> {
    private OnPackageChangeListener mListener;
    /**
     * A goods id is present only while gift packaging is chosen for it. Removing it means standard
     * packaging, which costs 0 as the label shows.
     */
    HashMap<String, Double> currentGiftPackage = new HashMap<>();

    public OrderSubmitAdapter(OnPackageChangeListener listener) {
        super(R.layout.item_submit_ordergoods, new ArrayList<CartGoods>());
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CartGoods item) {
        ImageUtils.loadImage(helper.getView(R.id.goods_img), item.getGoods_image());
        helper.setText(R.id.goods_title, item.getGoods_name())
                .setText(R.id.goods_specification, item.getGoods_spec())
                .setText(R.id.goods_price, "¥" + item.getGoods_wholesale_price())
                .setText(R.id.goods_num, "x" + item.getGoods_num())
                .setText(R.id.goods_normal_package, " 标准包装 ¥ 0")
                .setText(R.id.goods_gift_package, " 礼品包装 ¥ " + item.getPack_price());
        helper.addOnClickListener(R.id.goods_normal_package);
        helper.addOnClickListener(R.id.goods_gift_package);
        final CheckBox checkNormal = helper.getView(R.id.goods_normal_package);
        final CheckBox checkGift = helper.getView(R.id.goods_gift_package);
        // Both boxes are set explicitly on every bind, because a recycled row would otherwise keep
        // the previous item's checks.
        if (currentGiftPackage.containsKey(item.getGoods_id())) {
            checkGift.setChecked(true);
            checkNormal.setChecked(false);
        } else {
            checkGift.setChecked(false);
            checkNormal.setChecked(true);
        }
        // The listeners are reattached on each bind so they capture this row's item and
        // checkboxes. Each one updates the map before notifying the listener, so the listener sees
        // the new selection.
        checkNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNormal.setChecked(true);
                currentGiftPackage.remove(item.getGoods_id());
                if (mListener != null) mListener.onPackageCountChange();
                checkGift.setChecked(false);
            }
        });
        checkGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkGift.setChecked(true);
                // A repeated click just overwrites the same key with the same price, so the map
                // never holds duplicates.
                currentGiftPackage.put(item.getGoods_id(), item.getPack_price());
                if (mListener != null) mListener.onPackageCountChange();
                checkNormal.setChecked(false);
            }
        });

    }

    /**
     * Returns the live map rather than a copy, so later clicks show up in it.
     */
    public HashMap<String, Double> getCurrentGiftPackage() {
        return currentGiftPackage;
    }

    public interface OnPackageChangeListener {
        void onPackageCountChange();
    }
}
