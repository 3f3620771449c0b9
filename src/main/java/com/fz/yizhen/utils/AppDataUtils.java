/*
 * Process-wide store for the application context, the logged-in user's data and the unread-message
 * flags, kept in two SharedPreferences files. init must run before any other method, since every
 * read and write goes through mContext. bindUser writes the whole user record at login and the
 * setters update single fields. logout clears the user file, but the short-URL token in the app
 * file is kept. Unread flags are written by the EventBus subscriber and read by the isUnread
 * methods under the same "UnreadMsg" plus type keys.
 */
package com.fz.yizhen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 应用数据：application Context，登录信息和未读消息标记（保存在SharedPreferences）
 */
public class AppDataUtils {

    private static AppDataUtils instance;
    // 登录用户的数据，logout时清空
    private static String UserPreference = "user_preference";
    // 与登录无关的数据（短链接token）
    private static String AppPreference = "app_preference";

    private Context mContext;

    private AppDataUtils() {
    }

    public static AppDataUtils getInstance() {
        if (instance == null) {
            instance = new AppDataUtils();
        }
        return instance;
    }

    /**
     * Called by the Application. Also follows MessageEvent, so the unread flags stay in step with
     * the dots (value 1 = unread, 0 = read).
     */
    public void init(Context context) {
        // Only the application context is kept, so the singleton never holds an Activity.
        mContext = context.getApplicationContext();
        // The check stops a second init from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public Context getApplicationContext() {
        return mContext;
    }

    private SharedPreferences user() {
        return mContext.getSharedPreferences(UserPreference, Context.MODE_PRIVATE);
    }

    /**
     * apply writes to disk in the background, but later reads in this process see the new value at
     * once.
     */
    private void putString(String key, String value) {
        user().edit().putString(key, value).apply();
    }

    /**
     * 保存登录用户的信息
     */
    public void bindUser(MemberInfo info) {
        // IsAuth is stored as true only when is_auth equals 2 and as false for any other value.
        // The three binding flags are stored as strings, to match the "0" defaults of their
        // getters.
        user().edit()
                .putString("Key", info.getKey())
                .putString("ShopId", info.getShop_id())
                .putString("Mobile", info.getMember_mobile())
                .putString("Head", info.getMember_head())
                .putString("NickName", info.getMember_name())
                .putString("FullName", info.getFull_name())
                .putBoolean("IsAuth", info.getIs_auth() == 2)
                .putString("IsWeiXin", String.valueOf(info.getIs_bindwx()))
                .putString("IsQQ", String.valueOf(info.getIs_bindqq()))
                .putString("IsWeiBo", String.valueOf(info.getIs_bindsina()))
                .apply();
    }

    public boolean isLogin() {
        // Logged in means a non-empty key; the "" default, used when no key is stored, counts as
        // logged out.
        return !TextUtils.isEmpty(getCurrentKey());
    }

    /**
     * 退出登录，清空用户信息
     */
    public boolean logout() {
        // commit writes synchronously and returns whether it succeeded. Clearing also resets the
        // unread flags, which are kept in the same file.
        return user().edit().clear().commit();
    }

    public String getCurrentKey() {
        return user().getString("Key", "");
    }

    public void setCurrentKey(String key) {
        putString("Key", key);
    }

    public String getCurrentShopId() {
        return user().getString("ShopId", "");
    }

    public boolean getCurrentIsAuth() {
        return user().getBoolean("IsAuth", false);
    }

    public void setCurrentIsAuth(boolean isAuth) {
        user().edit().putBoolean("IsAuth", isAuth).apply();
    }

    public void setCurrentHead(String head) {
        putString("Head", head);
    }

    public void setFullName(String fullName) {
        putString("FullName", fullName);
    }

    public void setCurrentNickName(String nickName) {
        putString("NickName", nickName);
    }

    public String getCurrentNickName() {
        return user().getString("NickName", "");
    }

    public String getCurrentMobile() {
        return user().getString("Mobile", "");
    }

    public void setCurrentMobile(String mobile) {
        putString("Mobile", mobile);
    }

    public String getCurrentIsWeiXin() {
        return user().getString("IsWeiXin", "0");
    }

    public void setCurrentIsWeiXin(String isWeiXin) {
        putString("IsWeiXin", isWeiXin);
    }

    public String getCurrentIsQQ() {
        return user().getString("IsQQ", "0");
    }

    public void setCurrentIsQQ(String isQQ) {
        putString("IsQQ", isQQ);
    }

    public String getCurrentIsWeiBo() {
        return user().getString("IsWeiBo", "0");
    }

    public void setCurrentIsWeiBo(String isWeiBo) {
        putString("IsWeiBo", isWeiBo);
    }

    public String getShortUrlToken() {
        return mContext.getSharedPreferences(AppPreference, Context.MODE_PRIVATE).getString("ShortUrlToken", "");
    }

    public void setShortUrlToken(String token) {
        mContext.getSharedPreferences(AppPreference, Context.MODE_PRIVATE).edit().putString("ShortUrlToken", token).apply();
    }

    public boolean isUnreadSysMsg() {
        return user().getBoolean("UnreadMsg" + MessageEvent.TYPE_SYS_MSG, false);
    }

    public boolean isUnreadOrderMsg() {
        return user().getBoolean("UnreadMsg" + MessageEvent.TYPE_ORDER_MSG, false);
    }

    public boolean isUnreadRemindMsg() {
        return user().getBoolean("UnreadMsg" + MessageEvent.TYPE_REMIND_MSG, false);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // A value of 1 stores true and any other value stores false, e.g. an event with value 0
        // marks that type as read.
        user().edit().putBoolean("UnreadMsg" + event.type, event.value == 1).apply();
    }
}
