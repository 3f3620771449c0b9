/*
 * Carries a params string along with a refresh signal to subscribers.
 */
package com.fz.yizhen.event;

public class RefreshEvent {

    public String params;

    public RefreshEvent(String params){
        this.params = params;
    }
}
