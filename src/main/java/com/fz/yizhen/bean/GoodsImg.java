/*
 * Wraps a single goods_image string in a Serializable holder with one getter and setter.
 */
package com.fz.yizhen.bean;

import java.io.Serializable;

public class GoodsImg  implements Serializable{

    private String goods_image;

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }
}
