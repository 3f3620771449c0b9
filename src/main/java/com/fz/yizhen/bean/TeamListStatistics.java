/*
 * Holds summary totals for a team list: member count, summed order money and summed profit money,
 * all as strings with plain getters and setters.
 */
package com.fz.yizhen.bean;

public class TeamListStatistics {
    private String team_count;
    private String sum_order_money;

    public String getTeam_count() {
        return team_count;
    }

    public void setTeam_count(String team_count) {
        this.team_count = team_count;
    }

    public String getSum_order_money() {
        return sum_order_money;
    }

    public void setSum_order_money(String sum_order_money) {
        this.sum_order_money = sum_order_money;
    }

    public String getSum_profit_money() {
        return sum_profit_money;
    }

    public void setSum_profit_money(String sum_profit_money) {
        this.sum_profit_money = sum_profit_money;
    }

    /**
     * Declared after its accessors and kept as text, like the other totals.
     */
    private String sum_profit_money;

}
