/*
 * Holds one customer entry: customer id, a join time, consumption and profit amounts, the member's
 * name, mobile and head image, and a team_state code. Each field has a plain getter and setter
 * that store and return the value unchanged.
 */
package com.fz.yizhen.bean;

public class Customer {

    private String customer_id;
    /**
     * add_time is a raw long; this class does not state its unit or convert it.
     */
    private long add_time;
    /**
     * Both amounts are kept as text, so parsing is needed before any arithmetic; no rounding or
     * formatting happens here.
     */
    private String consume_moeny;
    private String profit_moeny;
    private String member_name;
    private String member_mobile;
    private String member_head;
    /**
     * The codes are numeric but the field is a String, so it must be compared with the texts "0"
     * to "3" rather than with ints, and it stays null until set.
     */
    private String team_state;  //0:本月无变化;1:存在新增用户;2:存在活跃用户;3:存在新增用户和活跃用户

    public String getTeam_state() {
        return team_state;
    }

    public void setTeam_state(String team_state) {
        this.team_state = team_state;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getConsume_moeny() {
        return consume_moeny;
    }

    public void setConsume_moeny(String consume_moeny) {
        this.consume_moeny = consume_moeny;
    }

    public String getProfit_moeny() {
        return profit_moeny;
    }

    public void setProfit_moeny(String profit_moeny) {
        this.profit_moeny = profit_moeny;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMember_mobile() {
        return member_mobile;
    }

    public void setMember_mobile(String member_mobile) {
        this.member_mobile = member_mobile;
    }

    public String getMember_head() {
        return member_head;
    }

    public void setMember_head(String member_head) {
        this.member_head = member_head;
    }
}
