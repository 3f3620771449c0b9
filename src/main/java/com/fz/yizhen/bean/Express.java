/*
 * Serializable, read-only express company with id, name, remarks and an is_common code.
 */
package com.fz.yizhen.bean;

import java.io.Serializable;

/**
 * Express company (Buy.ExpressList).
 */
public class Express implements Serializable {

    private String express_id;
    private String express_name;
    private String express_remarks;
    /**
     * Compare with 1 rather than treating any nonzero value as true, since only 1 is documented.
     */
    private int is_common; // 1 默认快递

    public String getExpress_id() {
        return express_id;
    }

    public String getExpress_name() {
        return express_name;
    }

    public String getExpress_remarks() {
        return express_remarks;
    }

    public int getIs_common() {
        return is_common;
    }
}
