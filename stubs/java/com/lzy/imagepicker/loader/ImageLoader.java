package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Stand-in for the ImagePicker library (com.lzy.imagepicker): how the picker screens draw an image file into a
 * view; the app gives its own (ImagePicker.setImageLoader).
 */
public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
