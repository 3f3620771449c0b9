package com.fz.yizhen.bean;

/**
 * A document page (HTML).
 */
public class Document {

    private String doc_content;

    public String getDoc_content() {
        return doc_content;
    }
}
