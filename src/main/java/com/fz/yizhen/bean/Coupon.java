/*
 * Serializable, read-only coupon with an id, a title, money and limit amounts as strings, a
 * validity window of two longs and a state code.
 */
package com.fz.yizhen.bean;

import java.io.Serializable;

/**
 * Coupon; times are epoch seconds.
 */
public class Coupon implements Serializable {

    private String coupon_id;
    private String coupon; // 标题
    private String coupon_money;
    private String coupon_limit;
    /**
     * Since the window is in epoch seconds, multiply by 1000 before passing it to Date, which
     * counts milliseconds.
     */
    private long start_time;
    private long end_time;
    private int coupon_state; // 1 可用

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public String getCoupon_limit() {
        return coupon_limit;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getCoupon_state() {
        return coupon_state;
    }
}
