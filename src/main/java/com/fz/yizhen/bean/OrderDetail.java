/*
 * Serializable, read-only order detail: ids and state, timing, payment code, receiver, money
 * amounts as strings, shipping details and the goods list.
 */
package com.fz.yizhen.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Order detail (Order.OrderDetails); add_time is epoch seconds as text.
 */
public class OrderDetail implements Serializable {

    private String order_id;
    private String order_code;
    /**
     * The state is a String, so compare codes with equals, for example "20".equals(state) for an
     * order waiting to ship.
     */
    private String order_state; // 0 已关闭, 10 待付款, 20 待发货, 30 待收货, 40 已完成
    /**
     * Parse this text to a number and multiply by 1000 before passing it to Date.
     */
    private String add_time;
    /**
     * count_down is already a long, unlike add_time, so it needs no parsing.
     */
    private long count_down;
    private String pay_code;
    private String full_name;
    private String user_phone;
    private String user_area;
    private String user_address;
    private String order_remark;
    /**
     * Freight, packing and total are separate strings, and nothing here sums them.
     */
    private String freight;
    private String packing;
    private String order_total;
    private String express_name;
    private String shipping_code;
    private List<OrdeGood> order_goods;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_code() {
        return order_code;
    }

    public String getOrder_state() {
        return order_state;
    }

    public String getAdd_time() {
        return add_time;
    }

    public long getCount_down() {
        return count_down;
    }

    public String getPay_code() {
        return pay_code;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public String getUser_area() {
        return user_area;
    }

    public String getUser_address() {
        return user_address;
    }

    public String getOrder_remark() {
        return order_remark;
    }

    public String getFreight() {
        return freight;
    }

    public String getPacking() {
        return packing;
    }

    public String getOrder_total() {
        return order_total;
    }

    public String getExpress_name() {
        return express_name;
    }

    public String getShipping_code() {
        return shipping_code;
    }

    public List<OrdeGood> getOrder_goods() {
        return order_goods;
    }
}
