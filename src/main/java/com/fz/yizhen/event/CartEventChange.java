/*
 * Carries the cart count that CartsManager posts after each change.
 */
package com.fz.yizhen.event;

public class CartEventChange {

    public int count;

    public CartEventChange(int count){
        this.count = count;
    }
}
