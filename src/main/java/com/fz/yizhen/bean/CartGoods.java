/*
 * Holds one shopping cart line: cart id, product and SKU ids, name, image, prices, spec text,
 * quantity, total, SKU state and stock, and a selection flag. Identity rests on cart_id alone:
 * equals and hashCode read only that field. An instance built with the one-argument constructor
 * therefore matches a fully filled line with the same cart_id, which is enough to look up or
 * remove a line in a collection.
 */
package com.fz.yizhen.bean;

public class CartGoods {

    private String cart_id; // 购物车ID
    private String goods_id; // 商品
    private String goods_basicid; //SKUID
    private String goods_name; // 商品名称
    private String goods_image; // 商品图片,用|分割
    private String goods_price; // 售价
    private String goods_wholesale_price;    //批发价
    private String goods_spec; // 商品规格 规格颜色_规格值:规格颜色值_规格值(可以为空)
    private int goods_num;
    /**
     * pack_price is a double while goods_price is a String, and nothing here computes pack_price
     * from goods_price and goods_num, so it holds whatever value was last set.
     */
    private double pack_price;// 总价
    private int goods_state;            //SKU状态
    private int goods_storage;          //SKU库存
    /**
     * Because is_select is a short, callers passing an int literal must cast it, as in
     * setIs_select((short) 1); it reads 0 until set.
     */
    private short is_select;

    public int getGoods_storage() {
        return goods_storage;
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    public int getGoods_state() {
        return goods_state;
    }

    public void setGoods_state(int goods_state) {
        this.goods_state = goods_state;
    }

    public double getPack_price() {
        return pack_price;
    }

    public void setPack_price(double pack_price) {
        this.pack_price = pack_price;
    }

    public String getGoods_wholesale_price() {
        return goods_wholesale_price;
    }

    public void setGoods_wholesale_price(String goods_wholesale_price) {
        this.goods_wholesale_price = goods_wholesale_price;
    }

    public CartGoods() {
    }

    /**
     * Every other field stays at its default (null or 0), which is enough for equality lookups
     * because equals and hashCode read only cart_id.
     */
    public CartGoods(String cart_id) {
        this.cart_id = cart_id;
    }

    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_basicid() {
        return goods_basicid;
    }

    public void setGoods_basicid(String goods_basicid) {
        this.goods_basicid = goods_basicid;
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

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_spec() {
        return goods_spec;
    }

    public void setGoods_spec(String goods_spec) {
        this.goods_spec = goods_spec;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }

    public short getIs_select() {
        return is_select;
    }

    public void setIs_select(short is_select) {
        this.is_select = is_select;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        CartGoods cartGoods = (CartGoods) object;
        // Two lines whose cart_id is null count as equal, while a null cart_id and the id "12" do
        // not; quantity, price and selection never affect the result.
        return cart_id != null ? cart_id.equals(cartGoods.cart_id) : cartGoods.cart_id == null;
    }

    @Override
    public int hashCode() {
        // This agrees with equals: equal cart_ids give equal hashes, and a null id hashes to 0. Do
        // not call setCart_id on an instance held in a hash-based collection, because its hash
        // changes and later lookups will miss it.
        return cart_id != null ? cart_id.hashCode() : 0;
    }
}
