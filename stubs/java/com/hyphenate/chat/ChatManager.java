package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

/**
 * Plain stand-in for the Hyphenate customer-service chat SDK (an outside chat service, not rebuilt here): sending a
 * message is accepted locally (no chat server is reached) and reported sent.
 */
public class ChatManager {

    public void sendMessage(Message message, Callback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
