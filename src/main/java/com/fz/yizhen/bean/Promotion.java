/*
 * Holds the ids of three kinds of activities (seckill, presale and group buy) as strings with
 * plain getters and setters; Recommend holds one of these as its activity advertisement.
 */
package com.fz.yizhen.bean;

public class Promotion {
    /**
     * seckill; string 秒抢活动ID
     * presell; string 预售活动ID
     * groups; string 拼团活动ID
     */
    private String seckill;
    private String presell;
    private String groups;

    public String getSeckill() {
        return seckill;
    }

    public void setSeckill(String seckill) {
        this.seckill = seckill;
    }

    public String getPresell() {
        return presell;
    }

    public void setPresell(String presell) {
        this.presell = presell;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }
}
