/*
 * Holds one presale activity: its id, its activity and discount prices as strings, and a ship time
 * and countdown as longs, with plain getters and setters and Serializable support.
 */
package com.fz.yizhen.bean;

import java.io.Serializable;

/**
 * @description：预售活动信息
 */

public class PromotionPreSell implements Serializable {
    /**
     * presell_id; string(10) 预售商品活动
     * presell_price; string(10) 活动价格
     * discount_price; string(10) 优惠价格
     * send_time; 发货时间
     * count_down; 活动开始倒计时（负数为活动已开始）
     */
    private String presell_id;
    private String presell_price;
    private String discount_price;
    /**
     * Has no start or end time; the ship time is the only date this class carries.
     */
    private long   send_time;
    /**
     * No clamping: a value of -60 is kept as -60, where GroupDetails would store 0.
     */
    private long   count_down;

    public String getPresell_id() {
        return presell_id;
    }

    public void setPresell_id(String presell_id) {
        this.presell_id = presell_id;
    }

    public String getPresell_price() {
        return presell_price;
    }

    public void setPresell_price(String presell_price) {
        this.presell_price = presell_price;
    }

    public long getSend_time() {
        return send_time;
    }

    public void setSend_time(long send_time) {
        this.send_time = send_time;
    }

    public long getCount_down() {
        return count_down;
    }

    public void setCount_down(long count_down) {
        this.count_down = count_down;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }
}
