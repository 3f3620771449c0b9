/*
 * Holds pending earnings as strings: overall, today, this week and this month. It is Serializable
 * and overrides toString to print every field.
 */
package com.fz.yizhen.bean;

import java.io.Serializable;

/**
 * 待收益
 */
public class WaitEarnings implements Serializable {
    /**
     * Overall pending amount as text.
     */
    private String sum_wait;
    private String today_wait;
    private String week_wait;
    private String month_wait;

    /**
     * Builds a string such as WaitEarnings{sum_wait='12.5', today_wait='0', ...}. A null field is
     * concatenated as the text null inside the quotes, e.g. sum_wait='null'.
     */
    @Override
    public String toString() {
        return "WaitEarnings{" +
                "sum_wait='" + sum_wait + '\'' +
                ", today_wait='" + today_wait + '\'' +
                ", week_wait='" + week_wait + '\'' +
                ", month_wait='" + month_wait + '\'' +
                '}';
    }

    public String getSum_wait() {
        return sum_wait;
    }

    public void setSum_wait(String sum_wait) {
        this.sum_wait = sum_wait;
    }

    public String getToday_wait() {
        return today_wait;
    }

    public void setToday_wait(String today_wait) {
        this.today_wait = today_wait;
    }

    public String getWeek_wait() {
        return week_wait;
    }

    public void setWeek_wait(String week_wait) {
        this.week_wait = week_wait;
    }

    public String getMonth_wait() {
        return month_wait;
    }

    public void setMonth_wait(String month_wait) {
        this.month_wait = month_wait;
    }
}
