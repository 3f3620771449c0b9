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

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<LogisticsInfo> getData() {
        return data;
    }

    public void setData(List<LogisticsInfo> data) {
        this.data = data;
    }
}
