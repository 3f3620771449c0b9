/*
 * Holds one category node: id, name, parent id, icon, image and a link_type/link_para pair. A
 * child list of the same type lets categories nest into a tree. Each field has a plain getter and
 * setter.
 */
package com.fz.yizhen.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Inside this package, and in any file that imports this type, the simple name Class refers to
 * this bean rather than java.lang.Class, which then has to be written fully qualified.
 */
public class Class implements Serializable{

    private String class_id;
    private String class_name;
    private String parent_id;
    private String class_ico;
    /**
     * Children are kept by reference and stay null until set, so code walking the tree must handle
     * both null and empty lists. Serializing a node also serializes its whole subtree, which
     * requires the list implementation to be Serializable.
     */
    private List<Class> child;
    private String class_image;
    private String link_para;
    private int link_type;

    public int getLink_type() {
        return link_type;
    }

    public void setLink_type(int link_type) {
        this.link_type = link_type;
    }

    public String getLink_para() {
        return link_para;
    }

    public void setLink_para(String link_para) {
        this.link_para = link_para;
    }

    public String getClass_image() {
        return class_image;
    }

    public void setClass_image(String class_image) {
        this.class_image = class_image;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getClass_ico() {
        return class_ico;
    }

    public void setClass_ico(String class_ico) {
        this.class_ico = class_ico;
    }

    public List<Class> getChild() {
        return child;
    }

    public void setChild(List<Class> child) {
        this.child = child;
    }
}
