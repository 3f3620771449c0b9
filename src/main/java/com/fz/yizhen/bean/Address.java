/*
 * Serializable delivery address whose fields mirror the server's keys. The id and display fields
 * are read-only. Province, city and area ids and names and initialLetter have setters, so the
 * client can put a region choice and a sort letter onto an instance after it is parsed.
 */
package com.fz.yizhen.bean;

import java.io.Serializable;

/**
 * Delivery address (Buy.AddressList); initialLetter is set by the client for sorting.
 */
public class Address implements Serializable {

    /**
     * address_id has no setter, so only filling by field, as a JSON parser does, can set it.
     */
    private String address_id;
    private String full_name;
    private String mobphone;
    private String area_info;
    private String address;
    private int is_default; // 1 默认地址
    /**
     * Province, city and area each come as an id plus a name. Both halves have setters, so a new
     * region choice should set both together.
     */
    private String province_id;
    private String province_name;
    private String city_id;
    private String city_name;
    private String area_id;
    private String area_name;
    /**
     * Absent from the server data, so it stays null until setInitialLetter is called.
     */
    private String initialLetter;

    public String getAddress_id() {
        return address_id;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getMobphone() {
        return mobphone;
    }

    public String getArea_info() {
        return area_info;
    }

    public String getAddress() {
        return address;
    }

    public int getIs_default() {
        return is_default;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }
}
