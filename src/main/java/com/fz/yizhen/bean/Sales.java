/*
 * Holds one goods sales row, a goods name and its sales figure, both kept as strings with plain
 * getters and setters.
 */
package com.fz.yizhen.bean;

/**
 * <p>
 * 描述：商品销量
 */
public class Sales {

    /**
     * goods_name: 商品名称
     * goods_sale: 销量
     */

    private String goods_name;
    /**
     * Text, so numeric sorting needs parsing first.
     */
    private String goods_sale;

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_sale() {
        return goods_sale;
    }

    public void setGoods_sale(String goods_sale) {
        this.goods_sale = goods_sale;
    }

}
