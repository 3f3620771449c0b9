package com.fz.yizhen.bean;

/**
 * A member of a group order; new Crew(true) is an empty slot the client shows as a placeholder.
 */
public class Crew {

    private String member_head;
    private boolean isNull;

    public Crew() {
    }

    public Crew(boolean isNull) {
        this.isNull = isNull;
    }

    public boolean isNull() {
        return isNull;
    }

    public String getMember_head() {
        return member_head;
    }
}
