/*
 * Serializable goods detail with prices as strings, stock, evaluations, three promotion flags with
 * their info objects, and four maps that describe spec choices. spec_name names each attribute,
 * spec_value lists its values by id, goods_spec gives this goods' own values, and spec_list maps a
 * combination to a goods id and stock joined by a bar. is_select is the only field with a setter.
 */
package com.fz.yizhen.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Goods detail (Selection.GoodsDetails) with its promotions and spec maps.
 */
public class GoodsMainDetail implements Serializable {

    private String goods_id;
    private String goods_basicid;
    private String goods_name;
    private String goods_image;
    private List<GoodsImg> image_list;
    private String goods_lowest_price;
    private String goods_wholesale_price;
    private String goods_freight;
    /**
     * Stock is an int count, while every price here stays a string.
     */
    private int goods_storage;
    private int is_select; // 0 未上架
    private String evaluation_count;
    private List<GoodsEva> evaluate_list;
    private String goods_body;
    private String goods_notes;
    private String goods_service;
    /**
     * Each has_ flag pairs with an info object below; check that object for null before use.
     */
    private int has_group;
    private int has_presell;
    private int has_seckill;
    private PromotionSkill seckill_info; // null 时无此活动
    private PromotionPreSell presell_info;
    private PromotionGroup group_info;
    private Map<String, String> goods_spec; // 本商品的规格值 {valueId: label}
    private Map<String, String> spec_name; // {attrKey: attrName}
    /**
     * The inner TreeMaps order value ids as strings, so "10" comes before "9" when they are
     * iterated.
     */
    private Map<String, TreeMap<String, String>> spec_value; // {attrKey: {valueId: label}}
    /**
     * A value such as "123|5" splits at the bar into goods id 123 and stock 5. String.split takes
     * a regex, so the bar must be escaped as "\\|".
     */
    private TreeMap<String, String> spec_list; // {规格组合: "goods_id|库存"}

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_basicid() {
        return goods_basicid;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public List<GoodsImg> getImage_list() {
        return image_list;
    }

    public String getGoods_lowest_price() {
        return goods_lowest_price;
    }

    public String getGoods_wholesale_price() {
        return goods_wholesale_price;
    }

    public String getGoods_freight() {
        return goods_freight;
    }

    public int getGoods_storage() {
        return goods_storage;
    }

    public int getIs_select() {
        return is_select;
    }

    /**
     * Lets the shelf state change on an instance that is already parsed, without fetching the
     * detail again.
     */
    public void setIs_select(int is_select) {
        this.is_select = is_select;
    }

    public String getEvaluation_count() {
        return evaluation_count;
    }

    public List<GoodsEva> getEvaluate_list() {
        return evaluate_list;
    }

    public String getGoods_body() {
        return goods_body;
    }

    public String getGoods_notes() {
        return goods_notes;
    }

    public String getGoods_service() {
        return goods_service;
    }

    public int getHas_group() {
        return has_group;
    }

    public int getHas_presell() {
        return has_presell;
    }

    public int getHas_seckill() {
        return has_seckill;
    }

    public PromotionSkill getSeckill_info() {
        return seckill_info;
    }

    public PromotionPreSell getPresell_info() {
        return presell_info;
    }

    public PromotionGroup getGroup_info() {
        return group_info;
    }

    public Map<String, String> getGoods_spec() {
        return goods_spec;
    }

    public Map<String, String> getSpec_name() {
        return spec_name;
    }

    public Map<String, TreeMap<String, String>> getSpec_value() {
        return spec_value;
    }

    public TreeMap<String, String> getSpec_list() {
        return spec_list;
    }
}
