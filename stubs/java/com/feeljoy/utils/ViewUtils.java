// Stand-in for the app maker's private com.feeljoy library (never published), written from the app's calls alone.
package com.feeljoy.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

public class ViewUtils {

    /** Shakes the view sideways and shows the message as a short toast. */
    public static void shakeViewAndToast(Context context, View view, String msg) {
        TranslateAnimation shake = new TranslateAnimation(0, DensityUtils.dip2px(context, 6), 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(3));
        view.startAnimation(shake);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
