/*
 * Holds one product SKU listing: shop and listing ids, product and SKU ids, name, advert line,
 * image, retail and wholesale prices, stock, two state codes and replenishment data. Every field
 * has a plain getter and setter with no validation, so any rule that ties these values together
 * lives outside this class.
 */
package com.fz.yizhen.bean;

public class Good {

    /**
     * basic_state and goods_state are separate int codes; neither is checked here, and both read 0
     * until set.
     */
    private int basic_state;
    private String goods_advert;    // 商品广告语
    /**
     * The is_replenishment flag is an int while replenishment_count is a String, and nothing here
     * keeps them consistent, so a count can be set while the flag is still 0.
     */
    private int is_replenishment;
    private String replenishment_count;
    private String sg_id;
    private String shop_id;
    private String goods_basicid;
    private String goods_id;
    /**
     * Both prices are Strings, so comparing the retail price with the wholesale price, or totaling
     * either one, needs parsing first.
     */
    private String goods_price;
    private int goods_state;
    private String goods_name;
    private String goods_image;
    private String goods_wholesale_price;
    /**
     * goods_storage is a plain int; this class does not stop it from going negative.
     */
    private int goods_storage;

    public int getBasic_state() {
        return basic_state;
    }

    public void setBasic_state(int basic_state) {
        this.basic_state = basic_state;
    }

    public String getGoods_advert() {
        return goods_advert;
    }

    public void setGoods_advert(String goods_advert) {
        this.goods_advert = goods_advert;
    }

    public int getIs_replenishment() {
        return is_replenishment;
    }

    public void setIs_replenishment(int is_replenishment) {
        this.is_replenishment = is_replenishment;
    }

    public String getReplenishment_count() {
        return replenishment_count;
    }

    public void setReplenishment_count(String replenishment_count) {
        this.replenishment_count = replenishment_count;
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

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public int getGoods_state() {
        return goods_state;
    }

    public void setGoods_state(int goods_state) {
        this.goods_state = goods_state;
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

    public String getGoods_wholesale_price() {
        return goods_wholesale_price;
    }

    public void setGoods_wholesale_price(String goods_wholesale_price) {
        this.goods_wholesale_price = goods_wholesale_price;
    }

    public int getGoods_storage() {
        return goods_storage;
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }
}
