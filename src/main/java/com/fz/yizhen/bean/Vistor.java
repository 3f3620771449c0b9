/*
 * Holds shop traffic statistics: a visitor total and a browse total as text, each with a per-date
 * series. VistorCount and BrowseCount are non-static rows pairing a date string with an int count,
 * so constructing one with new needs an outer Vistor instance.
 */
package com.fz.yizhen.bean;

import java.util.ArrayList;

public class Vistor {
    private String visitor_count;  //瞬时客流量
    /**
     * Browse total as text, alongside the per-date browse_list.
     */
    private String browse_count;
    private ArrayList<VistorCount> visitor_list;  //店铺瞬时流量
    private ArrayList<BrowseCount> browse_list;  //店铺浏览量

    public String getVisitor_count() {
        return visitor_count;
    }

    public void setVisitor_count(String visitor_count) {
        this.visitor_count = visitor_count;
    }

    public String getBrowse_count() {
        return browse_count;
    }

    public void setBrowse_count(String browse_count) {
        this.browse_count = browse_count;
    }

    public ArrayList<VistorCount> getVisitor_list() {
        return visitor_list;
    }

    public void setVisitor_list(ArrayList<VistorCount> visitor_list) {
        this.visitor_list = visitor_list;
    }

    public ArrayList<BrowseCount> getBrowse_list() {
        return browse_list;
    }

    public void setBrowse_list(ArrayList<BrowseCount> browse_list) {
        this.browse_list = browse_list;
    }

    /**
     * One date of the browse series, with its count as an int.
     */
    public class BrowseCount {
        private String date;
        private int browse_count;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getBrowse_count() {
            return browse_count;
        }

        public void setBrowse_count(int browse_count) {
            this.browse_count = browse_count;
        }
    }

    /**
     * One date of the visitor series; its count field is named visit_count, not visitor_count as
     * on the outer class.
     */
    public class VistorCount {
        /**
         * Visitor count for this date as an int, whereas the outer total is a String.
         */
        private int visit_count;
        private String date;

        public int getVisit_count() {
            return visit_count;
        }

        public void setVisit_count(int visit_count) {
            this.visit_count = visit_count;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
