/*
 * Lists goods specifications with trade price, minimum price, an editable selling price and a red
 * profit line. Each edit goes through a TextWatcher that cuts the input to two decimals, stores
 * the price on the row's Spec and rebinds that row. On rebind, convert detaches the old watcher
 * before rewriting the text and restores the cursor from the shared currentPosition.
 */
package com.fz.yizhen.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Spec;

import java.util.ArrayList;

/**
 * 规格adapter
 */
public class SpecAdapter extends BaseRefreshQuickAdapter<Spec, BaseViewHolder> {
    private Context context;
    private TextChangeListener mListener;
    /**
     * Cursor offset that onTextChanged writes and the next convert reads; one field serves all
     * rows.
     */
    private int currentPosition;
    private Spec item;
    private int i = 0;

    public SpecAdapter() {
        super(R.layout.item_goods_specification, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, Spec item) {
        getItemCount();
        helper.setText(R.id.specification_spec, item.getGoods_spec());
        helper.setText(R.id.specification_trade_price, "¥" + item.getGoods_wholesale_price());
        helper.setText(R.id.specification_minimum_price, "¥" + item.getGoods_lowest_price());
        EditText mEdittext = helper.getView(R.id.goods_edit_selling_price);
        // The previous bind's watcher is kept in the tag and removed before setText. Otherwise the
        // programmatic text change would reach it, and a recycled field would update another row's
        // Spec.
        if (mEdittext.getTag() != null) {
            mEdittext.removeTextChangedListener((TextWatcher) mEdittext.getTag());
        }
        mEdittext.setText(String.valueOf(item.getGoods_price()));
        // onTextChanged rebinds the row, and setText moves the cursor. This puts the cursor back
        // where the edit left it, or at the end of a shorter text.
        if (currentPosition > 0) {
            int length = mEdittext.getText().length();
            mEdittext.setSelection(Math.min(currentPosition, length));
        }
        TextChangeListener listener = new TextChangeListener(helper.getAdapterPosition());
        mEdittext.addTextChangedListener(listener);
        mEdittext.setTag(listener);
        // Profit is shown with two decimals, so 5.5 gives 利润:¥5.50. Index 3 starts the red span at
        // the ¥ sign.
        final String str = "利润:¥" + String.format("%.2f", item.getGoods_profit());
        Spannable sp = new SpannableString(str);
        sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.main_red)),
                3, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        helper.setText(R.id.specification_profit, sp);
    }

    class TextChangeListener implements TextWatcher {
        public int position = 0;

        public TextChangeListener(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().contains(".")) {
                // More than two digits after the point are cut. For 3.456 the point is at index 1,
                // and 5 - 1 - 1 = 3 > 2, so s becomes 3.45 and the cursor goes to 4, its end. Text
                // without a point leaves currentPosition unchanged.
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    currentPosition = s.length();
                } else {
                    // start + count is the end of the text just inserted.
                    currentPosition = start + count;
                }
            }
            // An empty field, or a lone decimal point, stores a price of 0.
            if (TextUtils.isEmpty(s) || ".".equals(s.toString())) {
                mData.get(position).setGoods_price(0);
            } else {
                mData.get(position).setGoods_price(Double.parseDouble(s.toString()));
            }
            notifyItemChanged(position);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
