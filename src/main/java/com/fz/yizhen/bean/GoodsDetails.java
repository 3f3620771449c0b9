/*
 * Holds a product's detail data: listing, shop, SKU and product ids, name, service text, image and
 * a list of Spec entries. Each field has a plain getter and setter that store and return the value
 * unchanged.
 */
package com.fz.yizhen.bean;

import java.util.List;

public class GoodsDetails {

    private String sg_id;
    private String shop_id;
    private String goods_basicid;
    private String goods_id;
    private String goods_name;
    /**
     * The service text is a single String; this class applies no format or splitting to it.
     */
    private String goods_service;
    private String goods_image;

    /**
     * The spec list is kept by reference and stays null until set, so callers iterating it must
     * check for null as well as empty.
     */
    private List<Spec> spec_list;


    public String getGoods_service() {
        return goods_service;
    }

    public void setGoods_service(String goods_service) {
        this.goods_service = goods_service;
    }

    public String getSg_id() {
        return sg_id;
    }

    public void setSg_id(String sg_id) {
        this.sg_id = sg_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getGoods_basicid() {
        return goods_basicid;
    }

    public void setGoods_basicid(String goods_basicid) {
        this.goods_basicid = goods_basicid;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public List<Spec> getSpec_list() {
        return spec_list;
    }

    public void setSpec_list(List<Spec> spec_list) {
        this.spec_list = spec_list;
    }
}
