package com.fz.yizhen.bean;

/**
 * A document page (HTML).
 */
public class Document {

    private String doc_content;

    public String getDoc_content() {
        return doc_content;
    }

    public void setDoc_content(String doc_content) {
        this.doc_content = doc_content;
    }
}
