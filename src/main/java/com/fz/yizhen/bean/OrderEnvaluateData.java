/*
 * Read-only row of an order's goods with og_id, name, image and evaluate_id.
 */
package com.fz.yizhen.bean;

/**
 * Order goods to evaluate or already evaluated.
 */
public class OrderEnvaluateData {

    private String og_id;
    private String goods_name;
    private String goods_image;
    /**
     * evaluate_id refers to the evaluation, and og_id to the order goods row.
     */
    private String evaluate_id;

    public String getOg_id() {
        return og_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public String getEvaluate_id() {
        return evaluate_id;
    }
}
