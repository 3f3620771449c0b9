/*
 * Pairs an integer code with the isProcess flag for subscribers.
 */
package com.fz.yizhen.event;

public class KeyEvent {

    public int code;
    public boolean isProcess;

    public KeyEvent(boolean isProcess,int code){
        this.isProcess = isProcess;
        this.code = code;
    }
}
