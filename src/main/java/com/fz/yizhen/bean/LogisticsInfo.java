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

    public String getFtime() {
        return ftime;
    }
}
