package com.hyphenate.helpdesk.model;

import java.io.Serializable;

/**
 * Plain stand-in for the Hyphenate customer-service chat SDK (an outside chat service, not rebuilt here): the service
 * queue (skill group) a chat goes to; passed to the chat screen as an extra.
 */
public class QueueIdentityInfo implements Serializable {
    private String name;

    public QueueIdentityInfo setName(String name) {
        this.name = name;
        return this;
    }
}
