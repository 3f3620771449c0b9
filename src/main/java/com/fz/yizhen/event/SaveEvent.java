/*
 * Carries a message and an integer type; the one-argument constructor leaves type at 0.
 */
package com.fz.yizhen.event;

public class SaveEvent {

    public int type;
    public String msg;

    public SaveEvent(int type,String msg){
        this.type = type;
        this.msg = msg;
    }

    public SaveEvent(String msg){
        this.msg = msg;
    }
}
