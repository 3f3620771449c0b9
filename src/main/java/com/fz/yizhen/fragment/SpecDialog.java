/*
 * Bottom-sheet dialog where the user picks a goods variant's specs and a quantity, then adds it to
 * the cart or buys it. onCreate reads the goods and the starting count from the arguments.
 * onViewCreated binds the views, wires the events, then data2View fills price, image, stock limit
 * and spec choices. AttrAdapter reports spec changes through onChange, which looks up the matching
 * variant in spec_list. It then shows progress, disables both buttons and asks the listener to
 * load that goods id. The host answers with setData, and data2View re-enables the buttons.
 * Quantity changes and button taps are forwarded to the same OnGoodsChangeListener.
 */
package com.fz.yizhen.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.feeljoy.utils.DensityUtils;
import com.feeljoy.utils.ToastUtils;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.AttrAdapter;
import com.fz.yizhen.bean.AttrValue;
import com.fz.yizhen.bean.GoodsMainDetail;
import com.fz.yizhen.utils.ImageUtils;
import com.fz.yizhen.view.numedit.NumberConvertor;
import com.fz.yizhen.view.numedit.NumberEditText;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SpecDialog extends DialogFragment implements View.OnClickListener, AttrAdapter.OnAttrChangeListner {
    private ImageView mCartService;
    private ImageView mCartImg;
    private RecyclerView mAttrDisplay;
    private TextView mCartPrice, mCartJoin, mCartStock;
    private NumberEditText mAttrNumEdit;
    private ProgressBar mProgress;

    /**
     * Quantity shown in the number editor; it stays 1 when the arguments carry no CURRENTNUM.
     */
    private int mCurrentNum = 1;
    private GoodsMainDetail mData;

    OnGoodsChangeListener mListener;

    private AttrAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.default_dialog);
        // The arguments must hold a GOODS entry, because data2View dereferences mData immediately
        // after the views are created.
        mCurrentNum = getArguments().getInt("CURRENTNUM", 1);
        mData = (GoodsMainDetail) getArguments().getSerializable("GOODS");
    }

    public void setOnGoodsChangeListener(OnGoodsChangeListener listener) {
        mListener = listener;
    }

    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() returns null when the fragment is not shown as a dialog, and then the window
        // setup is skipped.
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window window = getDialog().getWindow();
            /** set dialog params */
            WindowManager.LayoutParams lp = window.getAttributes();
            // The window takes the full screen width, sits at the bottom and is 400 dp tall,
            // converted to pixels; setLayout applies the width and height.
            lp.width = DensityUtils.getScreenW(getActivity());
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = R.style.PopupWindowAnimation;//动画效果
            window.setLayout(DensityUtils.getScreenW(getActivity()), DensityUtils.dip2px(getActivity(), 400));
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_cart, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initEvent();
        data2View();
    }

    private void initView() {
        mCartService = getView().findViewById(R.id.cart_service);
        mCartImg = getView().findViewById(R.id.cart_img);
        mAttrDisplay = getView().findViewById(R.id.cart_specification);
        mCartPrice = getView().findViewById(R.id.cart_price);
        mCartJoin = getView().findViewById(R.id.cart_join);
        mCartStock = getView().findViewById(R.id.cart_stock);
        mAttrNumEdit = getView().findViewById(R.id.cart_num);
        mProgress = getView().findViewById(R.id.cart_progress);

        // The quantity can't go below 1; the upper bound comes from stock in data2View.
        mAttrNumEdit.setMinValue(1);
        mAttrNumEdit.setNumberConvertor(new NumberConvertor() {
            @Override
            public String convert(double value) {
                // Shows the value as a whole number in the default locale's format; for example,
                // 1200.0 shows as "1,200" under an English locale.
                return NumberFormat.getIntegerInstance().format(value);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Auto-measure with nested scrolling off lets the attribute list take its full content
        // height instead of scrolling on its own.
        manager.setAutoMeasureEnabled(true);
        mAdapter = new AttrAdapter(SpecDialog.this);
        mAttrDisplay.setLayoutManager(manager);
        mAttrDisplay.setAdapter(mAdapter);
        mAttrDisplay.setNestedScrollingEnabled(false);
    }

    private void initEvent() {
        mCartService.setOnClickListener(this);
        mCartJoin.setOnClickListener(this);
        mCartStock.setOnClickListener(this);

        mAttrNumEdit.setOnValueReachRangeListener(new NumberEditText.OnValueReachRangeListener() {
            @Override
            public void onValueReachMax(double input, double max) {
                // The max is the goods stock, so a max of 0 means no stock, and no toast is shown
                // for it.
                if (max != 0)
                    ToastUtils.showLongToast("当前商品库存不足");
            }

            @Override
            public void onValueReachMin(double input, double min) {

            }
        });

        mAttrNumEdit.setOnValueChangeListener(new NumberEditText.OnValueChangeListener() {
            @Override
            public void onValueChanged(double value) {
                if (mListener != null) {
                    // The editor reports a double; the cast to int drops any fraction before the
                    // listener gets the count.
                    mListener.onGoodsCountChange((int) value);
                }
            }
        });
    }

    /**
     * The host calls this after loading the variant that onChange asked for; data2View then hides
     * the progress and re-enables the buttons.
     */
    public void setData(GoodsMainDetail goods, int currentNum) {
        mData = goods;
        mCurrentNum = currentNum;
        data2View();
    }

    private void data2View() {
        mProgress.setVisibility(View.GONE);
        mCartStock.setEnabled(true);
        mCartJoin.setEnabled(true);

        // The first gallery image is used when the list has one; otherwise the goods' own image is
        // used.
        if (mData.getImage_list() != null && mData.getImage_list().size() > 0) {
            ImageUtils.loadImage(mCartImg, mData.getImage_list().get(0).getGoods_image());
        } else {
            ImageUtils.loadImage(mCartImg, mData.getGoods_image());
        }

        // Stock becomes the editor's upper bound, then the stored count is shown.
        mAttrNumEdit.setMaxValue(mData.getGoods_storage());
        mAttrNumEdit.setCurrentValue(mCurrentNum);

        List<AttrValue> specVaue = new ArrayList<>();
        List<String> currentSelect = new ArrayList<>();
        if (mData.getSpec_name() != null) {
            // Builds one group per spec name, each holding its selectable values from spec_value
            // under the same key. Every value id that is also a key of goods_spec is collected in
            // currentSelect, which becomes the adapter's starting selection.
            for (Map.Entry<String, String> attr : mData.getSpec_name().entrySet()) {
                AttrValue value = new AttrValue();
                value.setKey(attr.getKey());
                value.setName(attr.getValue());
                List<AttrValue> labels = new ArrayList<>();
                TreeMap<String, String> spec_value = mData.getSpec_value().get(attr.getKey());
                for (Map.Entry<String, String> labelEntry : spec_value.entrySet()) {
                    AttrValue label = new AttrValue();
                    label.setKey(labelEntry.getKey());
                    label.setName(labelEntry.getValue());
                    labels.add(label);
                    if (mData.getGoods_spec().containsKey(labelEntry.getKey())) {
                        currentSelect.add(labelEntry.getKey());
                    }
                }
                value.setSpec_value(labels);
                specVaue.add(value);
            }
        }
        mAdapter.updateAll(specVaue, currentSelect, mData.getSpec_list());

        // The price comes from the wholesale price when there is no seckill, presell or group
        // info; otherwise it comes from the first of those that is present. Each promotion hides
        // the add-to-cart button. An ended seckill (count_down <= 0) also disables buy, and group
        // mode relabels buy with the group size.
        if (mData.getSeckill_info() == null && mData.getPresell_info() == null && mData.getGroup_info() == null) {
            mCartPrice.setText("¥" + mData.getGoods_wholesale_price());
        } else if (mData.getSeckill_info() != null) {
            mCartPrice.setText("¥" + mData.getSeckill_info().getSeckill_price());
            if(mData.getSeckill_info().getCount_down() <= 0){
                mCartStock.setEnabled(false);
            }
            mCartJoin.setVisibility(View.GONE);
        } else if (mData.getPresell_info() != null) {
            mCartPrice.setText("¥" + mData.getPresell_info().getPresell_price());
            mCartJoin.setVisibility(View.GONE);
        } else if (mData.getGroup_info() != null) {
            mCartPrice.setText("¥" + mData.getGroup_info().getGroup_price());
            mCartJoin.setVisibility(View.GONE);
            mCartStock.setText(mData.getGroup_info().getGroup_num() + "人成团");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_service:
                dismiss();
                break;
            case R.id.cart_join:
                if (mListener != null) {
                    // The action runs only when the adapter's selected spec string holds no space;
                    // a string with a space gets the choose-a-spec toast instead.
                    if (!mAdapter.getSelectGoodsSpec().contains(" ")) {
                        mListener.onAdd2Cart();
                    } else {
                        ToastUtils.showLongToast("请先选择规格");
                    }
                }
                break;
            case R.id.cart_stock:
                if (mListener != null) {
                    // Zero stock refuses buying before the spec check is made.
                    if (mData.getGoods_storage() == 0) {
                        ToastUtils.showLongToast("库存不足");
                        return;
                    }
                    if (!mAdapter.getSelectGoodsSpec().contains(" ")) {
                        mListener.onBuy();
                    } else {
                        ToastUtils.showLongToast("请先选择规格");
                    }
                }
                break;
        }
    }

    @Override
    public void onChange(List<String> currentSelect) {
        // This finds the first spec_list key that contains every selected value id.
        // With an empty selection, the first entry matches.
        for (Map.Entry<String, String> spec : mData.getSpec_list().entrySet()) {
            // The key's digit runs are its value ids: "12|45" splits on non-digits into [12, 45],
            // so the selection [45] matches it and [45, 7] does not.
            String idex = spec.getKey().trim();
            boolean isFind = true;
            for (int i = 0; i < currentSelect.size(); i++) {
                if (!Arrays.asList(idex.split("\\D+")).contains(currentSelect.get(i))) {
                    isFind = false;
                    break;
                }
            }
            if (isFind) {
                String goodsId = spec.getValue();
                if (mListener != null) {
                    // Progress stays visible and both buttons stay disabled until setData runs
                    // data2View; without a listener, nothing here changes.
                    mProgress.setVisibility(View.VISIBLE);
                    mCartStock.setEnabled(false);
                    mCartJoin.setEnabled(false);
                    mListener.onGoodsChange(goodsId);
                }
                break;
            }
        }
    }

    /**
     * Host callbacks: onGoodsChange receives the matched spec_list value, onAdd2Cart and onBuy
     * fire from the buttons after their checks, and onGoodsCountChange receives the integer
     * quantity.
     */
    public interface OnGoodsChangeListener {
        void onGoodsChange(String goodsId);

        void onAdd2Cart();

        void onBuy();

        void onSelectChange(List<String> currentSelect);

        void onGoodsCountChange(int count);
    }
}
