/*
 * Holds one shared material post: ids, title, content, an image list and three int flags. The
 * getters for the three flags do not return the stored int. They return a boolean that is true
 * only when the stored value is 1, so callers see yes or no while the setters still take the raw
 * number.
 */
package com.fz.yizhen.bean;

import java.util.List;

/**
 * @description：网站动态实体类
 */

public class Material {
    /**
     * material_id: 素材id
     * goods_id: 商品id
     * material_title: 素材标题
     * material_content: 素材内容
     * material_type: 素材类型，1为分享动态
     * material_status: 素材状态
     * is_upload: 是否上传 0 未上传
     * image_list: 图片列表
     */
    private String material_id;
    private String goods_id;
    private String material_title;
    private String material_content;
    private int material_type;
    private int material_status;
    private int is_upload;
    private List<String> image_list;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public String getMaterial_title() {
        return material_title;
    }

    public void setMaterial_title(String material_title) {
        this.material_title = material_title;
    }

    public String getMaterial_content() {
        return material_content;
    }

    public void setMaterial_content(String material_content) {
        this.material_content = material_content;
    }

    /**
     * Example: a stored type of 1 gives true, and 0, 2 or -1 all give false.
     */
    public boolean getMaterial_type() {
        return material_type == 1;
    }

    public void setMaterial_type(int material_type) {
        this.material_type = material_type;
    }

    /**
     * Same test as getMaterial_type: true only for a stored 1, so any other status number reads as
     * false.
     */
    public boolean getMaterial_status() {
        return material_status == 1;
    }

    public void setMaterial_status(int material_status) {
        this.material_status = material_status;
    }

    /**
     * Example: an is_upload of 0 gives false and 1 gives true.
     */
    public boolean getIs_upload() {
        return is_upload == 1;
    }

    public void setIs_upload(int is_upload) {
        this.is_upload = is_upload;
    }

    public List<String> getImage_list() {
        return image_list;
    }

    public void setImage_list(List<String> image_list) {
        this.image_list = image_list;
    }
}
