package com.baidu.mobstat;

import android.content.Context;

/**
 * Plain stand-in for the Baidu mobile statistics SDK (an outside statistics service, not rebuilt here): does nothing,
 * no statistics are sent.
 */
public class StatService {

    public static void start(Context context) {
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean onlyWifi) {
    }
}
