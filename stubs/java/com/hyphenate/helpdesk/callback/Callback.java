package com.hyphenate.helpdesk.callback;

/**
 * Plain stand-in for the Hyphenate customer-service chat SDK (an outside chat service, not rebuilt here): told that a
 * chat login went through.
 */
public interface Callback {

    void onSuccess();
}
