/*
 * Holds one product evaluation: evaluation id, text, time, image, the author's id, name and head
 * image, a score, an anonymity flag, and the product name and quantity. It is Serializable, and
 * each field has a getter and setter that pass the value through unchanged.
 */
package com.fz.yizhen.bean;

import java.io.Serializable;

public class GoodsEva implements Serializable {

    private String evaluate_id;
    private String eva_content;
    /**
     * add_time is a raw long; this class does not state its unit or convert it.
     */
    private long add_time;
    /**
     * The image is a single String; any splitting into several images happens outside this class.
     */
    private String eva_image;
    private String eva_memberid;
    private String eva_membername;
    /**
     * eva_scores is a float with no range enforced, and it reads 0.0 until set.
     */
    private float eva_scores;
    private String member_head;
    /**
     * eva_membername and member_head are returned unchanged whatever is_anonymous holds, so hiding
     * the author for anonymous evaluations has to happen in display code.
     */
    private int is_anonymous;
    private String goods_name;
    /**
     * goods_num is a String here, while AfterDetail and CartGoods hold their goods_num as an int,
     * so values moving between these types need parsing.
     */
    private String goods_num;

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(int is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public String getEva_image() {
        return eva_image;
    }

    public void setEva_image(String eva_image) {
        this.eva_image = eva_image;
    }

    public String getEvaluate_id() {
        return evaluate_id;
    }

    public void setEvaluate_id(String evaluate_id) {
        this.evaluate_id = evaluate_id;
    }

    public String getEva_content() {
        return eva_content;
    }

    public void setEva_content(String eva_content) {
        this.eva_content = eva_content;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getEva_memberid() {
        return eva_memberid;
    }

    public void setEva_memberid(String eva_memberid) {
        this.eva_memberid = eva_memberid;
    }

    public String getEva_membername() {
        return eva_membername;
    }

    public void setEva_membername(String eva_membername) {
        this.eva_membername = eva_membername;
    }

    public float getEva_scores() {
        return eva_scores;
    }

    public void setEva_scores(float eva_scores) {
        this.eva_scores = eva_scores;
    }

    public String getMember_head() {
        return member_head;
    }

    public void setMember_head(String member_head) {
        this.member_head = member_head;
    }
}
