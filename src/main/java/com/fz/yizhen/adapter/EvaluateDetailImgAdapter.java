/*
 * Lays out evaluation image URLs as square thumbnails sized so four fit across the screen. The
 * side length is computed once in the constructor and applied to each cell's layout params on
 * bind.
 */
package com.fz.yizhen.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.feeljoy.utils.DensityUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.utils.ImageUtils;

import java.util.ArrayList;

public class EvaluateDetailImgAdapter extends BaseRefreshQuickAdapter<String, BaseViewHolder> {

    private int imgWidth = 0;
    private int screenWidth;
    private Activity activity;

    public EvaluateDetailImgAdapter(Activity activity) {
        super(R.layout.item_img, new ArrayList<String>());
        this.activity = activity;
        screenWidth = DensityUtils.getScreenW(activity);
        // For a 1080px screen at density 3, 34dp is 102px, so (1080 - 102) / 4 = 244.5, truncated
        // to 244px per side.
        imgWidth = (int) ((screenWidth - DensityUtils.dip2px(activity, 34)) / 4.0f);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView img = helper.getView(R.id.imgs);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
        params.width = imgWidth;
        params.height = imgWidth;
        img.setPadding(5, 5, 5, 5);
        img.setLayoutParams(params);
        // Image loading is skipped once the host activity is finishing.
        if (!activity.isFinishing())
            ImageUtils.loadImage(img, item);
    }
}
