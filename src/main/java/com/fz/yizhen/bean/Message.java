/*
 * Read-only message text with a numeric add_time, filled only from parsed data.
 */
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

    public long getAdd_time() {
        return add_time;
    }
}
