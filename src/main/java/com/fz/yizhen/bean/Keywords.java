package com.fz.yizhen.bean;

/**
 * A hot search keyword.
 */
public class Keywords {

    private String keyword_name;

    public String getKeyword_name() {
        return keyword_name;
    }
}
