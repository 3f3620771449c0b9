package com.fz.yizhen.bean;

/**
 * A message of Member.MessageList.
 */
public class Message {

    private String message_content;
    private long add_time;

    public String getMessage_content() {
        return message_content;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }
}
