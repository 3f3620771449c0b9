/*
 * Holds one group-buy activity: its id, and its activity and discount prices as strings; start and
 * end times and a countdown as longs; and the group size and the hours allowed to form a group as
 * ints. It is Serializable, and every field is stored as given through plain setters.
 */
package com.fz.yizhen.bean;

import java.io.Serializable;

/**
 * @description：拼团活动信息
 */

public class PromotionGroup implements Serializable {
    /**
     * group_id; string(10) 拼团促销活动
     * group_price; string(10) 活动价格
     * discount_price; string(10) 优惠价格
     * start_time; 活动开始时间
     * end_time; 活动结束时间
     * end_hours; int 成团结束时间（小时）
     * group_num; int 成团人数
     * count_down; 活动开始倒计时（负数为活动已开始）
     */
    private String group_id;
    private String group_price;
    private long start_time;
    private long end_time;
    /**
     * Unlike GroupDetails.setCount_down, the setter here keeps negative values, so a caller can
     * tell a started activity from one yet to start by the sign.
     */
    private long count_down;
    private String discount_price;
    /**
     * Counted in hours, while the class does not fix the unit of start_time and end_time; convert
     * before comparing them.
     */
    private int end_hours;
    private int group_num;

    public int getGroup_num() {
        return group_num;
    }

    public void setGroup_num(int group_num) {
        this.group_num = group_num;
    }

    public int getEnd_hours() {
        return end_hours;
    }

    public void setEnd_hours(int end_hours) {
        this.end_hours     = end_hours;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_price() {
        return group_price;
    }

    public void setGroup_price(String group_price) {
        this.group_price = group_price;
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
