/*
 * Holds one expected commission entry: a date, the commission amount, the member name and the
 * order code, all as strings with plain getters and setters.
 */
package com.fz.yizhen.bean;

/**
 * <p>
 * 描述：预计分佣
 */
public class Profit {
    /**
     * date: 日期
     * profit_money: 分佣金额
     * member_name: 会员名
     * order_code: 订单编号
     */
    private String date;
    /**
     * Kept as text, so sorting or summing amounts requires parsing each value first.
     */
    private String profit_money;
    private String member_name;
    private String order_code;

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getProfit_money() {
        return profit_money;
    }

    public void setProfit_money(String profit_money) {
        this.profit_money = profit_money;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
