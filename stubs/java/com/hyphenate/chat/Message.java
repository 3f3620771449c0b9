package com.hyphenate.chat;

/**
 * Plain stand-in for the Hyphenate customer-service chat SDK (an outside chat service, not rebuilt here): a text
 * message to a service account.
 */
public class Message {
    private String content;
    private String to;

    public static Message createTxtSendMessage(String content, String to) {
        Message message = new Message();
        message.content = content;
        message.to = to;
        return message;
    }
}
