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

    public String getTotal_price() {
        return total_price;
    }
}
