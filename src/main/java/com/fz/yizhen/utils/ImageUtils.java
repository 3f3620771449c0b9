/*
 * Wraps Glide loads into an ImageView with fixed placeholders: plain images, round avatars from
 * URLs, and round local images read fresh each time. The round shape comes from CircleTransform,
 * which crops a centered square and paints it as a circle.
 */
package com.fz.yizhen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.fz.yizhen.R;

/**
 * 图片加载（Glide）
 */
public class ImageUtils {

    public static void loadImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url)
                .placeholder(R.drawable.img_default).error(R.drawable.img_default)
                .into(imageView);
    }

    // 头像：圆形
    public static void loadHeadImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url)
                .placeholder(R.drawable.head_default).error(R.drawable.head_default)
                .transform(new CircleTransform(imageView.getContext()))
                .into(imageView);
    }

    // 本地图片（刚选的头像）：圆形，不走缓存
    public static void loadLocalCicleImage(ImageView imageView, String path) {
        // Both caches are skipped so a new file saved at the same path is decoded again instead of
        // showing an older cached picture.
        Glide.with(imageView.getContext()).load(path)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .placeholder(R.drawable.head_default)
                .transform(new CircleTransform(imageView.getContext()))
                .into(imageView);
    }

    /**
     * Outputs a circle whose diameter is the source's shorter side; outWidth and outHeight are not
     * used.
     */
    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Centered square crop: for a 300x200 bitmap, size is 200 and the crop starts at x 50,
            // y 0.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            Bitmap squared = Bitmap.createBitmap(toTransform, (toTransform.getWidth() - size) / 2,
                    (toTransform.getHeight() - size) / 2, size, size);
            // Reuses a pooled bitmap of that size when Glide has one, otherwise allocates a new
            // ARGB_8888 bitmap.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shader fills only the circle drawn below with the squared bitmap.
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            float r = size / 2f;
            new Canvas(result).drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide folds this id into the cache key of transformed results.
            return "circle";
        }
    }
}
