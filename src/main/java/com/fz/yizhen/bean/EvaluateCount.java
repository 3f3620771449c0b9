/*
 * Holds four evaluation counters: wait_count, wait_img_count, already_count and service_count.
 * Each is stored as a String, so callers must parse before doing arithmetic, and a value that was
 * never set stays null rather than 0.
 */
package com.fz.yizhen.bean;

public class EvaluateCount {

    private String wait_count;
    private String wait_img_count;
    private String already_count;
    private String service_count;

    public String getWait_count() {
        return wait_count;
    }

    public void setWait_count(String wait_count) {
        this.wait_count = wait_count;
    }

    public String getWait_img_count() {
        return wait_img_count;
    }

    public void setWait_img_count(String wait_img_count) {
        this.wait_img_count = wait_img_count;
    }

    public String getAlready_count() {
        return already_count;
    }

    public void setAlready_count(String already_count) {
        this.already_count = already_count;
    }

    public String getService_count() {
        return service_count;
    }

    public void setService_count(String service_count) {
        this.service_count = service_count;
    }
}
