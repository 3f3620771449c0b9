package com.fz.yizhen.bean;

/**
 * Result of choosing a member level: the payment number and amount.
 */
public class OrderPay {

    private String pay_code;
    private String pay_money;

    public String getPay_code() {
        return pay_code;
    }

    public String getPay_money() {
        return pay_money;
    }
}
