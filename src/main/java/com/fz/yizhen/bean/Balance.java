/*
 * Holds one balance log entry for a member: log id, member id, the amount and the available
 * balance after it, a time, a remark and the order ids it relates to. Plain getters and setters
 * store values unchanged, and toString prints every field for logging.
 */
package com.fz.yizhen.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it and stops earlier serialized instances from being read back.
 */
public class Balance implements Serializable{
    private int blog_id;
    private int member_id;
    /**
     * Both money values are Strings, so arithmetic on them needs parsing first; this class does no
     * formatting or rounding.
     */
    private String balance_money;
    private String member_available_balance;
    private long add_time;
    private String log_remark;
    private int order_id;
    private int og_id;

    @Override
    public String toString() {
        return "Balance{" +
                "blog_id=" + blog_id +
                ", member_id=" + member_id +
                ", balance_money='" + balance_money + '\'' +
                ", member_available_balance='" + member_available_balance + '\'' +
                ", add_time=" + add_time +
                ", log_remark='" + log_remark + '\'' +
                ", order_id=" + order_id +
                ", og_id=" + og_id +
                '}';
    }

    public int getBlog_id() {
        return blog_id;
    }

    public void setBlog_id(int blog_id) {
        this.blog_id = blog_id;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getBalance_money() {
        return balance_money;
    }

    public void setBalance_money(String balance_money) {
        this.balance_money = balance_money;
    }

    public String getMember_available_balance() {
        return member_available_balance;
    }

    public void setMember_available_balance(String member_available_balance) {
        this.member_available_balance = member_available_balance;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getLog_remark() {
        return log_remark;
    }

    public void setLog_remark(String log_remark) {
        this.log_remark = log_remark;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getOg_id() {
        return og_id;
    }

    public void setOg_id(int og_id) {
        this.og_id = og_id;
    }
}
