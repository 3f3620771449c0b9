package com.fz.yizhen.bean;

import java.util.List;

/**
 * Cart.Cartlist: the cart rows and their total.
 */
public class CartWrapper {

    private List<CartGoods> cart_list;
    private String total_price;

    public List<CartGoods> getCart_list() {
        return cart_list;
    }

    public void setCart_list(List<CartGoods> cart_list) {
        this.cart_list = cart_list;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }
}
