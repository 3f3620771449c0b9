/*
 * Carries a message type, normally one of the three TYPE_ constants, together with the count for
 * that type.
 */
package com.fz.yizhen.event;

public class MessageEvent {

    //0系统信息类型
    public static final int TYPE_SYS_MSG = 0;
    //1物流重要通知
    public static final int TYPE_ORDER_MSG = 1;
    //提醒信息发送
    public static final int TYPE_REMIND_MSG = 2;

    public int type;
    public int value;//数量

    public MessageEvent(int type,int value){

        this.type = type;
        this.value = value;
    }
}
