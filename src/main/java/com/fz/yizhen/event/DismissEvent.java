/*
 * Carries no data; posting it is itself the signal to subscribers.
 */
package com.fz.yizhen.event;

public class DismissEvent {

    public DismissEvent(){

    }
}
