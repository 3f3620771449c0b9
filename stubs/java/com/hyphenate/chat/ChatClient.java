package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

/**
 * Plain stand-in for the Hyphenate customer-service chat SDK (an outside chat service, not rebuilt here): init and
 * login are accepted locally (no chat server is reached).
 */
public class ChatClient {

    private static ChatClient sInstance;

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
        if (callback != null) {
            callback.onSuccess();
        }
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
