package cn.jpush.android.api;

import android.content.Context;

/**
 * Plain stand-in for the JPush SDK (an outside push service, not rebuilt here): how a pushed
 * notification would look (icon, flags, sound and vibration defaults).
 */
public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
