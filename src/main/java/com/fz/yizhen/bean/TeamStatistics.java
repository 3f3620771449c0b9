/*
 * Holds team summary figures as strings: overall and today's member counts, order counts and
 * profit. Each field has a plain getter and setter, with no derived values.
 */
package com.fz.yizhen.bean;

/**
 * 统计
 */
public class TeamStatistics {
    /**
     * All-time team size; today_team holds today's additions.
     */
    private String sum_team;
    private String today_team;
    /**
     * All-time order count as text; today_order holds the same measure for today.
     */
    private String sum_order;
    /**
     * All-time profit as text, with today_profit as the daily counterpart.
     */
    private String sum_profit;
    private String today_order;
    private String today_profit;

    public String getSum_team() {
        return sum_team;
    }

    public void setSum_team(String sum_team) {
        this.sum_team = sum_team;
    }

    public String getToday_team() {
        return today_team;
    }

    public void setToday_team(String today_team) {
        this.today_team = today_team;
    }

    public String getSum_order() {
        return sum_order;
    }

    public void setSum_order(String sum_order) {
        this.sum_order = sum_order;
    }

    public String getSum_profit() {
        return sum_profit;
    }

    public void setSum_profit(String sum_profit) {
        this.sum_profit = sum_profit;
    }

    public String getToday_order() {
        return today_order;
    }

    public void setToday_order(String today_order) {
        this.today_order = today_order;
    }

    public String getToday_profit() {
        return today_profit;
    }

    public void setToday_profit(String today_profit) {
        this.today_profit = today_profit;
    }
}
