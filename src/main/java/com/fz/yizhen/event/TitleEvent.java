/*
 * Carries two count strings and a type; CouponFragment fills upSize or downSize and passes "-1" in
 * the other.
 */
package com.fz.yizhen.event;

public class TitleEvent {

    public String upSize;
    public String downSize;
    public int type;

    public TitleEvent(String upSize,String downSize,int type){
        this.upSize = upSize;
        this.downSize = downSize;
        this.type = type;
    }
}
