/*
 * Holds one advertisement entry: an id, its content text, a link type code and a link parameter.
 * Each field has a plain getter and setter with no validation. toString returns only adv_content,
 * so anything that prints an Ads shows that text, or null when the content was never set.
 */
package com.fz.yizhen.bean;

public class Ads {
    private String adv_id;
    /**
     * url_type : 0连接类型 0:手动输入(默认) 1:普通分类:调用分类连接 2:指定商品:直接跳转到商品详情 3:指定店铺:进入店铺详情 4:特卖(注册页):连接到注册页
     * url_param :  商品ID/店铺id
     */
    private String adv_content;
    private int url_type;
    private String url_param;

    public String getAdv_id() {
        return adv_id;
    }

    public void setAdv_id(String adv_id) {
        this.adv_id = adv_id;
    }

    public String getAdv_content() {
        return adv_content;
    }

    public void setAdv_content(String adv_content) {
        this.adv_content = adv_content;
    }

    public int getUrl_type() {
        return url_type;
    }

    public void setUrl_type(int url_type) {
        this.url_type = url_type;
    }

    public String getUrl_param() {
        return url_param;
    }

    public void setUrl_param(String url_param) {
        this.url_param = url_param;
    }

    @Override
    public String toString() {
        return adv_content;
    }
}
