package com.fz.yizhen.bean;

/**
 * Result of placing an order or a recharge: the payment number and amount.
 */
public class OrderResult {

    private String pay_code;
    private String pay_money;

    public String getPay_code() {
        return pay_code;
    }

    public String getPay_money() {
        return pay_money;
    }
}
