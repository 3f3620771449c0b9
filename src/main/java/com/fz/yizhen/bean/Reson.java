/*
 * Read-only holder of one reason's text, with no setter.
 */
package com.fz.yizhen.bean;

/**
 * An after-sale reason.
 */
public class Reson {

    private String reason_content;

    public String getReason_content() {
        return reason_content;
    }
}
