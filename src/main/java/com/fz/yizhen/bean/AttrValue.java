package com.fz.yizhen.bean;

import java.util.List;

/**
 * A spec attribute (name, key and its values) or one value, built by SpecDialog.
 */
public class AttrValue {

    private String name;
    private String key;
    private List<AttrValue> spec_value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<AttrValue> getSpec_value() {
        return spec_value;
    }

    public void setSpec_value(List<AttrValue> spec_value) {
        this.spec_value = spec_value;
    }
}
