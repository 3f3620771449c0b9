/*
 * Shows one material's image URLs in a horizontal strip. When the strip holds exactly two images,
 * each gets half the screen width.
 */
package com.fz.yizhen.adapter;

import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.feeljoy.utils.DensityUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.utils.ImageUtils;

import java.util.List;

public class MaterialImgAdapter extends BaseRefreshQuickAdapter<String, BaseViewHolder> {
    public MaterialImgAdapter(List<String> data) {
        super(R.layout.item_material_img, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String s) {
        ImageUtils.loadImage(baseViewHolder.getView(R.id.material_img), s);
        ImageView imageView= baseViewHolder.getView(R.id.material_img);

        DisplayMetrics dm = baseViewHolder.itemView.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        // With two images, each width is (screen width − 10dp)/2. For example, 1080px at density 3
        // gives (1080−30)/2 = 525px. Other counts keep the layout's width.
        if(getItemCount()==2){
            float width = ((float) (screenWidth-DensityUtils.dip2px(baseViewHolder.itemView.getContext(), 10))) / 2;
            imageView.getLayoutParams().width = (int) width;
        }
    }
}
