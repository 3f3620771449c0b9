/*
 * Banner image loader: the banner passes each Ads item as path, and Glide loads its adv_content
 * into the view, cropped to fill it. A path that is not an Ads fails with a ClassCastException.
 */
package com.fz.yizhen.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fz.yizhen.bean.Ads;
import com.youth.banner.loader.ImageLoader;

/**
 * 广告Banner的图片加载器：图片地址是Ads的adv_content
 */
public class AdImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(((Ads) path).getAdv_content()).into(imageView);
    }
}
