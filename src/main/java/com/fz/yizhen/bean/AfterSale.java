/*
 * Serializable, read-only after-sale row that combines the order code, a snapshot of the goods,
 * and the request type and state codes.
 */
package com.fz.yizhen.bean;

import java.io.Serializable;

/**
 * After-sale request in a list (AfterSale.AfterSaleList).
 */
public class AfterSale implements Serializable {

    /**
     * return_id identifies the request itself, apart from order_code, which names the order it
     * belongs to.
     */
    private String return_id;
    private String order_code;
    private String goods_image;
    private String goods_name;
    /**
     * Price, count and total arrive as strings, so any arithmetic on them needs parsing first.
     */
    private String goods_price;
    private String goods_spec;
    private String goods_num;
    private String goods_total;
    private int apply_type; // 1 仅退款, 2 退货退款
    private int apply_state; // 0 已取消, 1 申请中, 2 已同意, 3 已拒绝, 4 已退款

    public String getReturn_id() {
        return return_id;
    }

    public String getOrder_code() {
        return order_code;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_spec() {
        return goods_spec;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public String getGoods_total() {
        return goods_total;
    }

    public int getApply_type() {
        return apply_type;
    }

    public int getApply_state() {
        return apply_state;
    }
}
