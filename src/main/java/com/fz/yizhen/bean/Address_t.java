package com.fz.yizhen.bean;

/**
 * The return address of after-sales.
 */
public class Address_t {

    private String address;

    public String getAddress() {
        return address;
    }
}
