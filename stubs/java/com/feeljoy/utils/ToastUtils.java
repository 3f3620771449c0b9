// Stand-in for the app maker's private com.feeljoy library (never published), written from the app's calls alone.
package com.feeljoy.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts without a Context argument: the application context is handed over by
 * com.feeljoy.base.BaseActivity when it is created (the app itself never calls init).
 */
public class ToastUtils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int resId) {
        show(sContext.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showShortToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    private static void show(String msg, int duration) {
        Toast.makeText(sContext, msg, duration).show();
    }
}
