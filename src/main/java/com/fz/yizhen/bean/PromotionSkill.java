/*
 * Holds one seckill activity: its id, its activity and discount prices as strings, and its start
 * time, end time and countdown as longs. It matches PromotionGroup minus the group size and hours,
 * and is Serializable with plain accessors.
 */
package com.fz.yizhen.bean;

import java.io.Serializable;

/**
 * @description：秒杀活动信息
 */

public class PromotionSkill implements Serializable {
    /**
     * seckill_id; string(10) 秒抢活动ID
     * seckill_price; string(10) 活动价格
     * discount_price; string(10) 优惠价格
     * start_time; 活动开始时间
     * end_time; 活动结束时间
     * count_down; 活动开始倒计时（负数为活动已开始）
     */
    private String seckill_id;
    private String seckill_price;
    private String discount_price;
    /**
     * Nothing here checks that start_time is not after end_time; both are stored as given.
     */
    private long start_time;
    private long end_time;
    /**
     * Set without clamping, so a negative value survives: -5 stays -5, where
     * GroupDetails.setCount_down would turn it into 0.
     */
    private long count_down;

    public String getSeckill_id() {
        return seckill_id;
    }

    public void setSeckill_id(String seckill_id) {
        this.seckill_id = seckill_id;
    }

    public String getSeckill_price() {
        return seckill_price;
    }

    public void setSeckill_price(String seckill_price) {
        this.seckill_price = seckill_price;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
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
