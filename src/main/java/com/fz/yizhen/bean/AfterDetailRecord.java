/*
 * Read-only holder for one log entry: a title, content text and a numeric log_time, filled only
 * from parsed data since there are no setters.
 */
package com.fz.yizhen.bean;

/**
 * One step of an after-sale's log.
 */
public class AfterDetailRecord {

    private String log_title;
    private String log_content;
    private long log_time;

    public String getLog_title() {
        return log_title;
    }

    public String getLog_content() {
        return log_content;
    }

    public long getLog_time() {
        return log_time;
    }
}
