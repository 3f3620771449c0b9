package com.fz.yizhen.bean;

import java.util.List;

/**
 * Tracking result of a shipment: its steps, newest first.
 */
public class LogisticsResponse {

    private String status;
    private String message;
    private List<LogisticsInfo> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<LogisticsInfo> getData() {
        return data;
    }
}
