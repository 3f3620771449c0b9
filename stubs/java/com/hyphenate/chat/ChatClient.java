package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

/**
 * Plain stand-in for the Hyphenate customer-service chat SDK (an outside chat service, not rebuilt here): init and
 * login are accepted locally (no chat server is reached); the login is kept in the app's SharedPreferences, as the
 * SDK keeps it across starts; messages are "sent" by a ChatManager that accepts them locally.
 */
public class ChatClient {

    private static ChatClient sInstance;
    private Context context;
    private final ChatManager chatManager = new ChatManager();

    public static ChatClient getInstance() {
        if (sInstance == null) {
            sInstance = new ChatClient();
        }
        return sInstance;
    }

    public boolean init(Context context, Options options) {
        this.context = context.getApplicationContext();
        return true;
    }

    public void login(String userName, String password, Callback callback) {
        context.getSharedPreferences("hyphenate_stand_in", Context.MODE_PRIVATE).edit()
                .putString("user", userName).apply();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Whether a login was accepted before (and not logged out). */
    public boolean isLoggedInBefore() {
        return context.getSharedPreferences("hyphenate_stand_in", Context.MODE_PRIVATE).contains("user");
    }

    public ChatManager chatManager() {
        return chatManager;
    }

    public static class Options {

        public Options setAppkey(String appkey) {
            return this;
        }

        public Options setTenantId(String tenantId) {
            return this;
        }
    }
}
