/*
 * Shows cart goods with an image, name, spec, wholesale price and a quantity editor. The editor
 * has a minimum of 1, shows whole numbers, warns with a toast when it reaches its maximum and
 * reports changes to OnCartChangeListener by cart id. The checkbox, delete button and quantity
 * editor are registered as child-click targets. A stock hint appears when stock is below the
 * quantity, and goods whose state is not 1 show a state label instead. The checkbox is disabled
 * only for goods that are off state and not selected.
 */
package com.fz.yizhen.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.CartGoods;
import com.fz.yizhen.utils.ImageUtils;
import com.fz.yizhen.view.numedit.NumberConvertor;
import com.fz.yizhen.view.numedit.NumberEditText;

import java.text.NumberFormat;
import java.util.ArrayList;

public class CartAdapter extends BaseRefreshQuickAdapter<CartGoods, BaseViewHolder> {

    private OnCartChangeListener mListener = null;

    public CartAdapter(OnCartChangeListener listener) {
        super(R.layout.item_cart, new ArrayList<CartGoods>());
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CartGoods cartGoods) {
        ImageUtils.loadImage(baseViewHolder.getView(R.id.cart_img), cartGoods.getGoods_image());

        baseViewHolder.setText(R.id.cart_title, cartGoods.getGoods_name())
                .setText(R.id.cart_specification, cartGoods.getGoods_spec())
                .setText(R.id.cart_price, "¥" + cartGoods.getGoods_wholesale_price());
        NumberEditText num = baseViewHolder.getView(R.id.cart_num);
        num.setMinValue(1);
        // Sets the bound quantity without firing the change listener, so binding a row does not
        // report a change.
        num.setCurrentValueWithNoListener(cartGoods.getGoods_num());
        num.setNumberConvertor(new NumberConvertor() {
            @Override
            public String convert(double v) {
                // Integer formatting rounds and groups digits by locale, so 3.0 shows as "3" and
                // 1234 shows as "1,234" in English locales.
                return NumberFormat.getIntegerInstance().format(v);
            }
        });
        num.setOnValueReachRangeListener(new NumberEditText.OnValueReachRangeListener() {
            @Override
            public void onValueReachMin(double v, double min) {

            }

            @Override
            public void onValueReachMax(double v, double max) {
                // Shows "当前商品库存不足" (not enough stock) when the editor hits its maximum.
                ToastUtils.showLongToast("当前商品库存不足");
            }
        });
        // Attached on every binding, so a recycled view reports the goods it now shows.
        num.setOnValueChangeListener(new NumberEditText.OnValueChangeListener() {
            @Override
            public void onValueChanged(double v) {
                if (mListener != null) {
                    // The cast truncates the double to an int.
                    mListener.onGoodsCountChange(cartGoods.getCart_id(), (int) v);
                }
            }
        });

        baseViewHolder.setChecked(R.id.cart_chk, cartGoods.getIs_select() == 1);
        baseViewHolder.addOnClickListener(R.id.cart_chk);
        baseViewHolder.addOnClickListener(R.id.cart_delete);
        baseViewHolder.addOnClickListener(R.id.cart_num);

        TextView storage = baseViewHolder.getView(R.id.cart_storage);
        TextView state = baseViewHolder.getView(R.id.cart_state);
        // For example, storage 2 with quantity 5 shows "仅剩2件" (only 2 left).
        if (cartGoods.getGoods_storage() < cartGoods.getGoods_num()) {
            storage.setText("仅剩" + cartGoods.getGoods_storage() + "件");
            storage.setVisibility(View.VISIBLE);
        } else {
            storage.setVisibility(View.GONE);
        }
        CheckBox checkBox = baseViewHolder.getView(R.id.cart_chk);
        // Goods whose state is not 1 show the state label, and the stock hint set above is hidden
        // again.
        if (cartGoods.getGoods_state() == 1) {
            state.setVisibility(View.GONE);
        } else {
            state.setVisibility(View.VISIBLE);
            storage.setVisibility(View.GONE);
        }

        // Goods on state 0 with is_select 1 keep the checkbox enabled so they can still be
        // unticked; with is_select 0 the checkbox is disabled.
        if (cartGoods.getGoods_state() == 1 || cartGoods.getIs_select() != 0) {
            checkBox.setEnabled(true);
        } else {
            checkBox.setEnabled(false);
        }
    }

    /**
     * Receives the cart id and the new quantity, truncated to an int, whenever a row's quantity
     * editor changes.
     */
    public interface OnCartChangeListener {
        void onGoodsCountChange(String cartId, int goodsCount);
    }
}
