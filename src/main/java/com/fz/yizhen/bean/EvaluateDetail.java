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

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getEva_content() {
        return eva_content;
    }

    public void setEva_content(String eva_content) {
        this.eva_content = eva_content;
    }

    public String getEva_image() {
        return eva_image;
    }

    public void setEva_image(String eva_image) {
        this.eva_image = eva_image;
    }
}
