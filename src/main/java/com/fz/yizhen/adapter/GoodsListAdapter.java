/*
 * Binds each Good into an item_goods row showing stock or replenishment state, a red two-price
 * label, an operation icon and, in manage mode, a selection checkbox. Manage mode is on whenever
 * selectID is non-null. The list handed to setSelectID is changed in place by the checkboxes,
 * setSelectAll and replaceAll, so the caller reads the current selection through getSelectID.
 * clickId picks the one row whose icon shows delete. setClickId does not refresh, so its change
 * appears only on a later rebind.
 */
package com.fz.yizhen.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Good;
import com.fz.yizhen.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends BaseRefreshQuickAdapter<Good, BaseViewHolder> {
    private Context context;
    /**
     * Ids of the selected goods. Null hides every checkbox; otherwise this is the caller's list,
     * edited in place rather than copied.
     */
    private List<String> selectID;
    /**
     * Id of the row whose operation icon is the delete icon. It starts as "-1", so normally no row
     * matches until setClickId is called.
     */
    private String clickId;
    //1代表全选，其他值代表取消全选，-1代表未做全选操作
    private int selectAll;

    public GoodsListAdapter(Context context) {
        super(R.layout.item_goods, new ArrayList());
        this.context = context;
        clickId="-1";
        selectAll=-1;
    }

    public List<String> getSelectID() {
        return selectID;
    }

    /**
     * With 1, adds each loaded good's id that is not yet present. For example, selection [a] with
     * data a, b becomes [a, b]. Any other value except -1 removes the loaded ids. With -1 only the
     * flag is stored. When the value isn't -1 and data is loaded, setSelectID must have been
     * called first, or the loop dereferences a null list.
     */
    public void setSelectAll(int selectAll) {
        this.selectAll = selectAll;
        if(selectAll!=-1){
            for (Good good:mData) {
                if(selectAll==1){
                    if(!selectID.contains(good.getGoods_basicid())){
                        selectID.add(good.getGoods_basicid());
                    }
                }else {
                    if(selectID.contains(good.getGoods_basicid())){
                        selectID.remove(good.getGoods_basicid());
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectID(List<String> selectID) {
        this.selectID = selectID;
        notifyDataSetChanged();
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    @Override
    public void replaceAll(List<Good> data) {
        // Selection state belongs to the old data, so both are reset. The list is cleared rather
        // than replaced so the caller's reference from getSelectID stays current.
        selectAll=-1;
        if(selectID!=null){
            selectID.clear();
        }
        super.replaceAll(data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Good good) {
        ImageUtils.loadImage(baseViewHolder.getView(R.id.goods_img), good.getGoods_image());
        TextView imgText = baseViewHolder.getView(R.id.goods_img_text);
        //库存为0
        if(good.getGoods_storage()==0){
            // Out of stock. Each branch sets all four views explicitly, because a recycled row
            // keeps the visibility left by its previous item.
            imgText.setVisibility(View.VISIBLE);
            imgText.setText("");
            baseViewHolder.getView(R.id.goods_replenishment).setVisibility(View.VISIBLE);
            baseViewHolder.getView(R.id.goods_num).setVisibility(View.VISIBLE);
            baseViewHolder.getView(R.id.goods_inventory).setVisibility(View.GONE);
            //如果在补货中的话
            if(good.getIs_replenishment()== 1){
                // The replenishment count appears only while replenishment is in progress;
                // otherwise it is blanked so a recycled row doesn't show an old count.
                baseViewHolder.setText(R.id.goods_num,good.getReplenishment_count());
            }else {
                baseViewHolder.setText(R.id.goods_num,"");
            }
            // The replenishment button is clickable only on out-of-stock rows, where it is
            // visible.
            baseViewHolder.addOnClickListener(R.id.goods_replenishment);
        }else {
            imgText.setVisibility(View.GONE);
            baseViewHolder.getView(R.id.goods_replenishment).setVisibility(View.GONE);
            baseViewHolder.getView(R.id.goods_num).setVisibility(View.GONE);
            baseViewHolder.getView(R.id.goods_inventory).setVisibility(View.VISIBLE);
            baseViewHolder.setText(R.id.goods_inventory, "库存仅剩："+good.getGoods_storage());
        }

        // This runs after the stock branch, so the off-shelf label overrides whatever that branch
        // left on the image text, at any stock level.
        if (good.getBasic_state() != 1) {
            imgText.setVisibility(View.VISIBLE);
            imgText.setText("后台已下架");
        }

        baseViewHolder.setText(R.id.goods_title, good.getGoods_name());
        // The prefix before the price has 5 chars, and the separator before the wholesale price
        // has 5 more. So span 1, [4, 5+P), covers the currency sign and the price, and span 2,
        // [9+P, end), covers the sign and the wholesale price. For example, with price "12.5"
        // (P=4) the spans are 4..9 and 13..end.
        String price = "店铺售价￥"+good.getGoods_price()+"/批发价￥"+good.getGoods_wholesale_price();
        Spannable mSpannable = new SpannableString(price);
        mSpannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.main_red)), 4, 5 + good.getGoods_price().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mSpannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.main_red)), 9 + good.getGoods_price().length(), price.length() , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        baseViewHolder.setText(R.id.goods_price, mSpannable);

        baseViewHolder.addOnClickListener(R.id.goods_operation);
        ImageView imageView= baseViewHolder.getView(R.id.goods_operation);
        // The row whose id equals clickId shows delete; every other row shows the menu icon, which
        // also resets recycled rows.
        if(clickId.equals(good.getGoods_basicid())){
            imageView.setImageResource(R.drawable.ic_manage_del);
        }else {
            imageView.setImageResource(R.drawable.ic_manage_meun);
        }


        CheckBox checkBox= baseViewHolder.getView(R.id.goods_select);
        //如果是管理模式
        if(selectID!=null){
            checkBox.setVisibility(View.VISIBLE);
            // The checked state is set both ways, because a recycled checkbox keeps its previous
            // state.
            if(selectID.contains(good.getGoods_basicid())){
                checkBox.setChecked(true);
            }else {
                checkBox.setChecked(false);
            }

            // A new listener replaces the previous one on each bind. It reads the box's state
            // after the click has toggled it. A manual toggle sets selectAll to -1, so the
            // select-all state no longer holds.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("jh", "onClick: remove");
                    selectAll=-1;
                    if(((CheckBox)v).isChecked()){
                        selectID.add(good.getGoods_basicid());
                    }else {
                        selectID.remove(good.getGoods_basicid());
                    }
                }
            });
        }else {
            checkBox.setVisibility(View.GONE);
        }

    }
}
