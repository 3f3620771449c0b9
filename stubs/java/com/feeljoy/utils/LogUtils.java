/*
 * Stand-in for the maker's private utility library (com.feeljoy.utils): logging.
 */
package com.feeljoy.utils;

import android.util.Log;

public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
