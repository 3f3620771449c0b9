/*
 * Shows one row per spec attribute, with that attribute's values as chips in a FlowGroup.
 * mGoodsSpec holds one chosen value key per row, with " " meaning none. A chip is selected if its
 * key is in mGoodsSpec. Otherwise it is disabled when putting it into its row gives a combination
 * whose stock, read from mAllSpec through isEnable, is zero, and enabled in every other case. A
 * click toggles the chip, rebinds every row and reports the live list to the listener. updateAll
 * must run before binding because isEnable reads mAllSpec.
 */
package com.fz.yizhen.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.AttrValue;
import com.fz.yizhen.view.FlowGroup;
import com.fz.yizhen.view.adapterview.SingleAdapter;
import com.fz.yizhen.view.adapterview.ViewGroupUtils;
import com.fz.yizhen.view.adapterview.cache.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AttrAdapter extends BaseRefreshQuickAdapter<AttrValue, BaseViewHolder> {
    /**
     * When this is null, clicks on chips change nothing, because the click body sits inside the
     * null check.
     */
    private OnAttrChangeListner mListener = null;
    // 商品数据
    private List<String> mGoodsSpec = null;//商品已选规格
    /**
     * Keys are combination ids whose value ids are matched against the chosen value keys. The
     * second "|"-separated field of each value is the stock, e.g. "…|5" gives 5. It must be set
     * through updateAll before any row is bound.
     */
    TreeMap<String, String> mAllSpec;   //所有有效规格id

    public AttrAdapter(OnAttrChangeListner listener) {
        super(R.layout.item_attr_label, new ArrayList<AttrValue>());
        this.mListener = listener;
    }

    public AttrAdapter(List<AttrValue> data, List<String> spec, OnAttrChangeListner listener) {
        super(R.layout.item_attr_label, data);
        this.mGoodsSpec = spec;
        this.mListener = listener;
    }

    /**
     * Takes the data list and the spec list without copying them, and pads or resets the spec list
     * in place. Padding adds placeholders up to one per row: 1 spec entry with 3 rows gives 3
     * entries. If the current selection has no stock, every slot is reset to " ".
     */
    public void updateAll(List<AttrValue> data, List<String> spec, TreeMap<String, String> allSpec) {
        this.mData = data;
        this.mGoodsSpec = spec;
        this.mAllSpec = allSpec;
        if (mGoodsSpec.size() < data.size()) {
            for (int i = mGoodsSpec.size(); i < mData.size(); i++) {
                mGoodsSpec.add(" ");
            }
        }
        if (!isEnable(mGoodsSpec)) {
            mGoodsSpec.clear();
            for (int i = 0; i < mData.size(); i++) {
                mGoodsSpec.add(" ");
            }
        }
        this.notifyDataSetChanged();
    }

    public void updateGoodsSpec(List<String> spec) {
        this.mGoodsSpec = spec;
        this.notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AttrValue attrValue) {
        baseViewHolder.setText(R.id.attr_label_name, attrValue.getName());
        FlowGroup group = baseViewHolder.getView(R.id.attr_flowgroup);

        // A new SingleAdapter over this attribute's spec values is built on every bind.
        SingleAdapter<AttrValue> adapter = new SingleAdapter<AttrValue>(baseViewHolder.itemView.getContext(), attrValue.getSpec_value(), R.layout.item_attr_value) {
            @Override
            public void onBindViewHolder(ViewGroup parent, ViewHolder holder, AttrValue data, int pos) {
                TextView attrName = (TextView) holder.getView(R.id.attr_name);
                attrName.setText(data.getName());

                // Tests the selection that clicking this chip would give, without touching
                // mGoodsSpec. getAdapterPosition indexes the list, so it needs one entry per row,
                // which updateAll's padding provides.
                List<String> spec = new ArrayList<>(mGoodsSpec);
                spec.set(baseViewHolder.getAdapterPosition(), data.getKey());
                // A selected chip is enabled and shown white whatever its stock.
                if (mGoodsSpec != null && mGoodsSpec.contains(data.getKey())) {
                    attrName.setEnabled(true);
                    attrName.setSelected(true);
                    attrName.setTextColor(holder.itemView.getResources().getColor(R.color.white));
                } else {
                    // Only fully filled combinations can match, so a chip is disabled only when
                    // the whole combination it completes has no stock. For example, with rows
                    // ["1", " "], chip "5" in row 1 tests ["1","5"] and is disabled if key "1,5"
                    // has value "x|0", while chip "2" in row 0 tests ["2"," "], matches nothing
                    // and stays enabled.
                    boolean isEnable = AttrAdapter.this.isEnable(spec);
                    if (!isEnable) {
                        attrName.setSelected(false);
                        attrName.setEnabled(false);
                        attrName.setTextColor(holder.itemView.getResources().getColor(R.color.txt_grey));
                    } else {
                        attrName.setEnabled(true);
                        attrName.setSelected(false);
                        attrName.setTextColor(holder.itemView.getResources().getColor(R.color.txt_black_66));
                    }
                }
                attrName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AttrValue value = data;
                        if (mListener != null) {
                            if (mGoodsSpec.contains(value.getKey())) {
                            }
                            // If the key sits in any slot, that slot is cleared; otherwise the key
                            // replaces whatever this row held. For example, if row 1 holds "7",
                            // clicking "8" sets it to "8", and clicking "8" again sets it back to
                            // " ".
                            int index = mGoodsSpec.indexOf(value.getKey());
                            if (index != -1) {
                                mGoodsSpec.set(index, " ");
                            } else {
                                mGoodsSpec.set(baseViewHolder.getAdapterPosition(), value.getKey());
                            }

                            // A full rebind is needed because one selection changes the enabled
                            // state of chips in the other rows. The listener receives the live
                            // list, not a copy.
                            AttrAdapter.this.notifyDataSetChanged();
                            mListener.onChange(mGoodsSpec);
                        }
                    }
                });

                if (mGoodsSpec != null && mGoodsSpec.contains(data.getKey())) {
                    attrName.setSelected(true);
                } else {
                    attrName.setSelected(false);
                }
            }
        };

        ViewGroupUtils.addViews(group, adapter);
    }

    //判断是否能够选中，select表示已经选中的数据元素值
    private boolean isEnable(List<String> select) {
        // With more than one row and every slot null or "", everything is enabled. This shortcut
        // checks mGoodsSpec, not the select argument.
        if (mGoodsSpec.size() > 1) {
            boolean hasNoSelect = true;
            for (int i = 0; i < mGoodsSpec.size(); i++) {
                if (!TextUtils.isEmpty(mGoodsSpec.get(i))) {
                    hasNoSelect = false;
                    break;
                }
            }
            if (hasNoSelect) {
                return true;
            }
        }
        // Stays true when no combination matches every slot.
        boolean result = true;
        for (Iterator<Map.Entry<String, String>> itr = mAllSpec.entrySet().iterator(); itr.hasNext(); ) {
            Map.Entry<String, String> entry = itr.next();
            String idex = entry.getKey();

            boolean isFind = false;
            for (int i = 0; i < select.size(); i++) {
                // An empty slot stops the match for this combination. Matching is by whole value id,
                // so a key "1" is not found in "12".
                if (!TextUtils.isEmpty(select.get(i)) && Arrays.asList(idex.split("\\D+")).contains(select.get(i))) {
                    isFind = true;
                } else {
                    isFind = false;
                    break;
                }
            }

            if (isFind) {
                // The first matching key in TreeMap order decides, and its stock must parse as an
                // int.
                String stroge = entry.getValue().split("\\|")[1];
                int currentStorage = Integer.valueOf(stroge);
                result = currentStorage > 0;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the live list that clicks and updateAll change in place.
     */
    public List<String> getSelectGoodsSpec() {
        return mGoodsSpec;
    }

    public interface OnAttrChangeListner {
        void onChange(List<String> goodsSpec);
    }
}
