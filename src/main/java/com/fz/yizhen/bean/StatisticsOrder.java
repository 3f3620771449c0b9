/*
 * Carries order statistics: a paid total and a delivered total as text, each with a per-date
 * series of rows. Both series use the concrete ArrayList type. The row classes are non-static
 * inner classes, so constructing one directly needs an outer StatisticsOrder instance.
 */
package com.fz.yizhen.bean;

import java.util.ArrayList;

public class StatisticsOrder {
    /**
     * Total paid orders as text; the per-date rows hold their counts as int.
     */
    private String pay_count;
    private String deliver_count;
    /**
     * Per-date paid-order counts, one OrderPayList per date.
     */
    private ArrayList<OrderPayList> pay_list;
    /**
     * Per-date delivered-order counts, one OrderDeliverList per date.
     */
    private ArrayList<OrderDeliverList> deliver_list;

    public String getPay_count() {
        return pay_count;
    }

    public void setPay_count(String pay_count) {
        this.pay_count = pay_count;
    }

    public String getDeliver_count() {
        return deliver_count;
    }

    public void setDeliver_count(String deliver_count) {
        this.deliver_count = deliver_count;
    }

    public ArrayList<OrderPayList> getPay_list() {
        return pay_list;
    }

    public void setPay_list(ArrayList<OrderPayList> pay_list) {
        this.pay_list = pay_list;
    }

    public ArrayList<OrderDeliverList> getDeliver_list() {
        return deliver_list;
    }

    public void setDeliver_list(ArrayList<OrderDeliverList> deliver_list) {
        this.deliver_list = deliver_list;
    }

    /**
     * One date of the paid series; despite the List in its name it holds a single date and count.
     */
    public class OrderPayList {
        private String date;
        private int pay_count;

        public int getPay_count() {
            return pay_count;
        }

        public void setPay_count(int pay_count) {
            this.pay_count = pay_count;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }

    /**
     * One date of the delivered series, holding a single date and count.
     */
    public class OrderDeliverList {
        private String date;
        private int deliver_count;

        public int getDeliver_count() {
            return deliver_count;
        }

        public void setDeliver_count(int deliver_count) {
            this.deliver_count = deliver_count;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
