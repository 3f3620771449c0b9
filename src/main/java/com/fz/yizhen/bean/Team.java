/*
 * Holds one team member row: identity and contact fields, level, and order and profit figures, all
 * kept as strings. Fields are declared at different points in the class, but each has a matching
 * getter and setter, and no method does more than read or write its field.
 */
package com.fz.yizhen.bean;

public class Team {
    /**
     * Team identifier, kept as text.
     */
    private String team_id;
    private String member_name;
    private String member_head;
    private String member_mobile;

    public String getMember_mobile() {
        return member_mobile;
    }

    public void setMember_mobile(String member_mobile) {
        this.member_mobile = member_mobile;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMember_head() {
        return member_head;
    }

    public void setMember_head(String member_head) {
        this.member_head = member_head;
    }

    public String getMember_level() {
        return member_level;
    }

    public void setMember_level(String member_level) {
        this.member_level = member_level;
    }

    /**
     * Level, declared after its accessors; declaration order has no effect on the class.
     */
    private String member_level;
    /**
     * Order money as text, so any arithmetic needs parsing first.
     */
    private String order_money;

    public String getOrder_money() {
        return order_money;
    }

    public void setOrder_money(String order_money) {
        this.order_money = order_money;
    }

    public String getProfit_money() {
        return profit_money;
    }

    public void setProfit_money(String profit_money) {
        this.profit_money = profit_money;
    }

    public String getOrder_count() {
        return order_count;
    }

    public void setOrder_count(String order_count) {
        this.order_count = order_count;
    }

    /**
     * Profit money as text, paired with order_money.
     */
    private String profit_money;
    private String order_count; //团队订单数
}
