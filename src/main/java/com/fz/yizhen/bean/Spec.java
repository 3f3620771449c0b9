/*
 * Describes one product spec with its prices, where the profit is derived rather than taken from
 * the setter. getGoods_profit recomputes goods_price minus goods_wholesale_price on each call and
 * floors the result at zero.
 */
package com.fz.yizhen.bean;

public class Spec {
    private String sg_id;
    private String goods_spec;
    private double goods_wholesale_price;//商品批发价
    /**
     * Overwritten by each getGoods_profit call, so a value passed to setGoods_profit is replaced
     * on the next read.
     */
    private double goods_profit;
    private double goods_lowest_price;

    /**
     * Computes price minus wholesale price, stores it, and returns it, or 0 if it is not positive.
     * A price of 59.9 and a wholesale price of 40 give 19.9, while 30 and 40 return 0 though the
     * field keeps -10.
     */
    public double getGoods_profit() {
        goods_profit = goods_price - goods_wholesale_price;
        return goods_profit > 0 ? goods_profit : 0;
    }

    public void setGoods_profit(double goods_profit) {
        this.goods_profit = goods_profit;
    }

    private double goods_price;

    public double getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }

    public String getSg_id() {
        return sg_id;
    }

    public void setSg_id(String sg_id) {
        this.sg_id = sg_id;
    }

    public String getGoods_spec() {
        return goods_spec;
    }

    public void setGoods_spec(String goods_spec) {
        this.goods_spec = goods_spec;
    }

    public double getGoods_wholesale_price() {
        return goods_wholesale_price;
    }

    public void setGoods_wholesale_price(double goods_wholesale_price) {
        this.goods_wholesale_price = goods_wholesale_price;
    }

    public double getGoods_lowest_price() {
        return goods_lowest_price;
    }

    public void setGoods_lowest_price(double goods_lowest_price) {
        this.goods_lowest_price = goods_lowest_price;
    }
}
