/*
 * Holds earnings totals under the names sum, today, week, month and lastmonth. Each total is
 * stored as a String with a plain getter and setter, and toString lists all five.
 */
package com.fz.yizhen.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or renaming a total changes the derived id and breaks
 * reading earlier serialized instances.
 */
public class Earnings implements Serializable{

    private String sum_total;
    private String today_total;
    private String week_total;
    private String month_total;
    private String lastmonth_total;

    @Override
    public String toString() {
        return "Earnings{" +
                "sum_total='" + sum_total + '\'' +
                ", today_total='" + today_total + '\'' +
                ", week_total='" + week_total + '\'' +
                ", month_total='" + month_total + '\'' +
                ", lastmonth_total='" + lastmonth_total + '\'' +
                '}';
    }

    public String getSum_total() {
        return sum_total;
    }

    public void setSum_total(String sum_total) {
        this.sum_total = sum_total;
    }

    public String getToday_total() {
        return today_total;
    }

    public void setToday_total(String today_total) {
        this.today_total = today_total;
    }

    public String getWeek_total() {
        return week_total;
    }

    public void setWeek_total(String week_total) {
        this.week_total = week_total;
    }

    public String getMonth_total() {
        return month_total;
    }

    public void setMonth_total(String month_total) {
        this.month_total = month_total;
    }

    public String getLastmonth_total() {
        return lastmonth_total;
    }

    public void setLastmonth_total(String lastmonth_total) {
        this.lastmonth_total = lastmonth_total;
    }
}
