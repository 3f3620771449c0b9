package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

/**
 * Plain stand-in for the Hyphenate customer-service chat SDK (an outside chat service, not rebuilt here): init and
 * login are accepted locally (no chat server is reached); it remembers who logged in until logout.
 */
public class ChatClient {

    private static ChatClient sInstance;
    private String currentUser;

    public static ChatClient getInstance() {
        if (sInstance == null) {
            sInstance = new ChatClient();
        }
        return sInstance;
    }

    public boolean init(Context context, Options options) {
        return true;
    }

    public void login(String userName, String password, Callback callback) {
        currentUser = userName;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public void logout(boolean unbindToken, Callback callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static class Options {
        private String appkey;
        private String tenantId;

        public Options setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Options setTenantId(String tenantId) {
            this.tenantId = tenantId;
            return this;
        }
    }
}
