/*
 * Holds one order row as a plain data bean: order identifiers, money amounts kept as text, a
 * numeric state, timestamps and the order's goods. Setters store values as given, except
 * setCount_down, which clamps values below zero. getStateString turns the numeric state into a
 * display label. No method depends on another being called first.
 */
package com.fz.yizhen.bean;

/**
 * 订单列表中的数据
 */
public class ShopOrderItem {
    /**
     * Goods entry of the order, typed as a single OrdeGood object rather than a list.
     */
    private OrdeGood order_goods;
    private String profit_money;
    private String order_id;
    private String order_code;
    /**
     * Numeric order state; getStateString maps 0, 10, 20, 30 and 40 to labels.
     */
    private int order_state;
    private String freight;
    private String order_total;
    /**
     * Remaining countdown; it is never stored negative when set through setCount_down.
     */
    private long count_down;
    private long add_time;
    private String pay_code;

    public long getCount_down() {
        return count_down;
    }

    /**
     * Clamps negatives to zero, so -5 is stored as 0 and 120 stays 120. The raw value is written
     * first and is overwritten only when negative.
     */
    public void setCount_down(long count_down) {
        this.count_down = count_down;
        if (count_down < 0) {
            this.count_down = 0;
        }
    }

    public String getProfit_money() {
        return profit_money;
    }

    public void setProfit_money(String profit_money) {
        this.profit_money = profit_money;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getPay_code() {
        return pay_code;
    }

    public void setPay_code(String pay_code) {
        this.pay_code = pay_code;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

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


    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getOrder_total() {
        return order_total;
    }

    public void setOrder_total(String order_total) {
        this.order_total = order_total;
    }

    public OrdeGood getOrder_goods() {
        return order_goods;
    }

    public void setOrder_goods(OrdeGood order_goods) {
        this.order_goods = order_goods;
    }

    /**
     * Returns the label for order_state: 0 is order closed, 10 awaiting payment, 20 awaiting
     * shipment, 30 awaiting receipt and 40 completed. Any other value, such as 25, matches no case
     * and yields the empty string.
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
}
