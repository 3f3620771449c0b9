/*
 * Holds one team order: buyer name, numeric state, creation time, order code and its list of
 * goods. getStateString maps the state to a label with the same table used for shop orders. Each
 * TeamGoods row carries quantity, name, prices, spec and a refund flag. TeamGoods is non-static,
 * so creating one with new needs an outer TeamOrderList instance.
 */
package com.fz.yizhen.bean;

import java.util.List;

public class TeamOrderList {
    private String full_name;
    /**
     * Numeric state read by getStateString; 0, 10, 20, 30 and 40 have labels.
     */
    private int order_state;
    private long add_time;
    private String order_code;
    /**
     * Goods of this order as a list, unlike ShopOrderItem, which holds a single goods object.
     */
    private List<TeamGoods> order_goods;

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public int getOrder_state() {
        return order_state;
    }

    public void setOrder_state(int order_state) {
        this.order_state = order_state;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public List<TeamGoods> getOrder_goods() {
        return order_goods;
    }

    public void setOrder_goods(List<TeamGoods> order_goods) {
        this.order_goods = order_goods;
    }

    /**
     * Uses the same mapping as ShopOrderItem: 0 is order closed, 10 awaiting payment, 20 awaiting
     * shipment, 30 awaiting receipt and 40 completed. Any other state, for example 50, leaves s as
     * the empty string.
     */
    public String getStateString() {
        String s = "";
        switch (order_state) {
            case 0:
                s = "订单关闭";
                break;
            case 10:
                s = "待付款";
                break;
            case 20:
                s = "待发货";
                break;
            case 30:
                s = "待收货";
                break;
            case 40:
                s = "已完成";
                break;
        }
        return s;
    }

    /**
     * One goods line of the order. Quantity and both prices are strings, so a total such as count
     * times price needs parsing first.
     */
    public class TeamGoods {
        private String goods_num;
        private String goods_name;
        private String goods_wholesale_price;
        private String goods_spec;

        private String goods_shop_price;

        public int getIs_refund() {
            return is_refund;
        }

        public void setIs_refund(int is_refund) {
            this.is_refund = is_refund;
        }

        /**
         * Refund flag as an int; this class only stores it and gives no meaning to its values.
         */
        private int is_refund;

        public String getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(String goods_num) {
            this.goods_num = goods_num;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_wholesale_price() {
            return goods_wholesale_price;
        }

        public void setGoods_wholesale_price(String goods_wholesale_price) {
            this.goods_wholesale_price = goods_wholesale_price;
        }

        public String getGoods_shop_price() {
            return goods_shop_price;
        }

        public void setGoods_shop_price(String goods_shop_price) {
            this.goods_shop_price = goods_shop_price;
        }

        public String getGoods_spec() {
            return goods_spec;
        }

        public void setGoods_spec(String goods_spec) {
            this.goods_spec = goods_spec;
        }
    }
}
