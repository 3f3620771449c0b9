/*
 * Image loader for two libraries: the Banner overload loads an item's string form as a network
 * image cropped to fill, and the ImagePicker overload loads a local file path resized to the
 * requested size.
 */
package com.fz.yizhen.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

import java.io.File;

/**
 * 图片加载器：Banner的网络图片（String或Ads，Ads.toString即图片地址）和ImagePicker的本地图片
 */
public class GlideImageLoader extends ImageLoader implements com.lzy.imagepicker.loader.ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // String.valueOf accepts any banner item whose string form is the image address.
        Glide.with(context).load(String.valueOf(path)).into(imageView);
    }

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(Uri.fromFile(new File(path))).override(width, height).centerCrop().into(imageView);
    }

    /**
     * Does nothing; Glide's caches are left as they are.
     */
    @Override
    public void clearMemoryCache() {
    }
}
