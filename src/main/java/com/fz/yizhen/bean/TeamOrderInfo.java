/*
 * Holds per-member order figures: name, avatar, mobile, level, order money, order count and
 * profit, all as strings. Each field has a getter and setter that only read or write it. The
 * accessors appear in a different order from the fields, which has no effect.
 */
package com.fz.yizhen.bean;

public class TeamOrderInfo {
    private String member_name;
    private String member_head;
    private String member_mobile;
    private String member_level;
    /**
     * Order money as text; compare or sum it only after parsing.
     */
    private String order_money;
    /**
     * Order count as text, not an int, unlike the counts in the per-date statistics rows.
     */
    private String order_count;
    private String profit_money;

    public String getMember_name() {
        return member_name;
    }

    public String getMember_mobile() {
        return member_mobile;
    }

    public void setMember_mobile(String member_mobile) {
        this.member_mobile = member_mobile;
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

    public String getOrder_count() {
        return order_count;
    }

    public void setOrder_count(String order_count) {
        this.order_count = order_count;
    }

    public String getProfit_money() {
        return profit_money;
    }

    public void setProfit_money(String profit_money) {
        this.profit_money = profit_money;
    }

    public String getOrder_money() {
        return order_money;
    }

    public void setOrder_money(String order_money) {
        this.order_money = order_money;
    }
}
