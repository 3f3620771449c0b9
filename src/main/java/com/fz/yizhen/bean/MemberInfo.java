/*
 * Read-only member profile: login key, ids, shop level, contact details, binding flags, balances
 * as strings, profile fields and four pending-order counters. Every field has only a getter, so an
 * instance is filled only from parsed data.
 */
package com.fz.yizhen.bean;

/**
 * Member info from Login.Login / Member.MemberInfo; key is the login token every request carries.
 */
public class MemberInfo {

    private String key;
    private String member_id;
    private String shop_id;
    private String shop_level; // 空时需先选择等级
    private String member_mobile;
    private String member_head;
    private String member_name;
    private String full_name;
    private int is_auth; // 0 未认证, 1 审核中, 2 已认证
    /**
     * One int per platform binding; compare with the server's values rather than treating them as
     * booleans.
     */
    private int is_bindwx;
    private int is_bindqq;
    private int is_bindsina;
    /**
     * Money and integral fields are strings, so parse them before comparing or adding.
     */
    private String member_available_balance;
    private String deposit_moeny;
    private String member_levelname;
    private String member_integral;
    /**
     * member_zfb is a String, so test it with "0".equals(...), not ==.
     */
    private String member_zfb; // "0" 未绑定支付宝
    private String member_birthday;
    /**
     * Sex codes are strings while is_auth uses ints, so each needs its own kind of comparison.
     */
    private String member_sex; // "1" 男, "2" 女, "0" 保密
    private String area_info;
    /**
     * Four pending counts, one per order stage; they keep Java's default 0 if the parser never
     * sets them.
     */
    private int order_new_count;
    private int order_send_count;
    private int order_receipt_count;
    private int wait_evaluate_count;

    public String getKey() {
        return key;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getShop_level() {
        return shop_level;
    }

    public String getMember_mobile() {
        return member_mobile;
    }

    public String getMember_head() {
        return member_head;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getFull_name() {
        return full_name;
    }

    public int getIs_auth() {
        return is_auth;
    }

    public int getIs_bindwx() {
        return is_bindwx;
    }

    public int getIs_bindqq() {
        return is_bindqq;
    }

    public int getIs_bindsina() {
        return is_bindsina;
    }

    public String getMember_available_balance() {
        return member_available_balance;
    }

    public String getDeposit_moeny() {
        return deposit_moeny;
    }

    public String getMember_levelname() {
        return member_levelname;
    }

    public String getMember_integral() {
        return member_integral;
    }

    public String getMember_zfb() {
        return member_zfb;
    }

    public String getMember_birthday() {
        return member_birthday;
    }

    public String getMember_sex() {
        return member_sex;
    }

    public String getArea_info() {
        return area_info;
    }

    public int getOrder_new_count() {
        return order_new_count;
    }

    public int getOrder_send_count() {
        return order_send_count;
    }

    public int getOrder_receipt_count() {
        return order_receipt_count;
    }

    public int getWait_evaluate_count() {
        return wait_evaluate_count;
    }
}
