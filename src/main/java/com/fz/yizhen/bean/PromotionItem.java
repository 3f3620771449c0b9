/*
 * Read-only list row shared by the three promotion kinds, with ids, name and title, one image,
 * price and discount price as strings, and an is_select int.
 */
package com.fz.yizhen.bean;

/**
 * Goods of a seckill, presell or group promotion list.
 */
public class PromotionItem {

    private String goods_id;
    private String goods_basicid;
    private String goods_name;
    private String title;
    private String image;
    /**
     * Both prices stay strings, so show them as given or parse them before comparing.
     */
    private String price;
    private String discount_price;
    private int is_select;

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_basicid() {
        return goods_basicid;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public int getIs_select() {
        return is_select;
    }
}
