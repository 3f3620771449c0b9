package com.fz.yizhen.bean;

/**
 * An evaluation; eva_image is a comma-separated list of image urls.
 */
public class EvaluateDetail {

    private String goods_image;
    private String goods_name;
    private String eva_content;
    private String eva_image;

    public String getGoods_image() {
        return goods_image;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getEva_content() {
        return eva_content;
    }

    public String getEva_image() {
        return eva_image;
    }
}
