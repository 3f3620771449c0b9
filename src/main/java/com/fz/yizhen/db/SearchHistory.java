/*
 * Holds a search keyword and the time it was searched. equals and hashCode use only the keyword,
 * so two entries with the same keyword count as one, whatever their id or time.
 */
package com.fz.yizhen.db;

/**
 * 搜索历史（FeelJoyDb表），同一关键词视为同一条
 */
public class SearchHistory {

    private int id;
    private String keywords;
    private long time;

    public SearchHistory() {
    }

    public SearchHistory(String keywords, long time) {
        this.keywords = keywords;
        this.time = time;
    }

    public String getKeywords() {
        return keywords;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SearchHistory && String.valueOf(keywords).equals(((SearchHistory) o).keywords);
    }

    @Override
    public int hashCode() {
        return String.valueOf(keywords).hashCode();
    }
}
