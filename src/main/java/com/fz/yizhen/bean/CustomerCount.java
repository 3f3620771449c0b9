/*
 * Holds a single customer count, kept as a String rather than a number, with one getter and
 * setter.
 */
package com.fz.yizhen.bean;

public class CustomerCount {

    private String customer_count;

    public String getCustomer_count() {
        return customer_count;
    }

    public void setCustomer_count(String customer_count) {
        this.customer_count = customer_count;
    }
}
