package cn.jpush.android.api;

import android.content.Context;

/**
 * Plain stand-in for the JPush SDK (an outside push service, not rebuilt here): init and
 * settings are accepted and nothing is pushed. The action and extra names are those of the broadcasts a push
 * would send to the app's receiver (MyReceiver).
 */
public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void init(Context context) {
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
    }
}
