package com.fz.yizhen.bean;

import java.util.List;

/**
 * Tracking result of a shipment (Order.OrderLogistics): flag, msg and the tracking lines, newest first.
 */
public class LogisticsResponse {

    private int flag;
    private String msg;
    private List<LogisticsInfo> data;

    public int getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public List<LogisticsInfo> getData() {
        return data;
    }
}
