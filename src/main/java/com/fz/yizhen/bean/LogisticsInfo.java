package com.fz.yizhen.bean;

/**
 * One tracking step; ftime is "yyyy-MM-dd HH:mm:ss".
 */
public class LogisticsInfo {

    private String context;
    private String ftime;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getFtime() {
        return ftime;
    }

    public void setFtime(String ftime) {
        this.ftime = ftime;
    }
}
