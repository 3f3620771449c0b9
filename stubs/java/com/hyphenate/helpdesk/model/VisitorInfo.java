package com.hyphenate.helpdesk.model;

import java.io.Serializable;

/**
 * Plain stand-in for the Hyphenate customer-service chat SDK (an outside chat service, not rebuilt here): who the
 * visitor is, shown to the service agent; passed to the chat screen as an extra.
 */
public class VisitorInfo implements Serializable {
    private String nickName;
    private String name;
    private String phone;

    public VisitorInfo nickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public VisitorInfo name(String name) {
        this.name = name;
        return this;
    }

    public VisitorInfo phone(String phone) {
        this.phone = phone;
        return this;
    }
}
