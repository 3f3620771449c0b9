/*
 * Carries income statistics: two totals as text plus two per-date series, one of sale sums and one
 * of profits. The inner row types are non-static, so by Java rules creating one with new needs an
 * enclosing StatisticsIncome instance.
 */
package com.fz.yizhen.bean;

import java.util.List;

public class StatisticsIncome {
    private String profit_count;
    /**
     * Per-date sale series; each SumSale pairs a date string with an integer count.
     */
    private List<SumSale> sum_list;
    /**
     * Per-date profit series, the same shape as sum_list but stored separately.
     */
    private List<Profit> profit_list;
    /**
     * Overall sale total as text, separate from the integer sum_count inside each SumSale row.
     */
    private String sum_count;

    public List<SumSale> getSum_list() {
        return sum_list;
    }

    public void setSum_list(List<SumSale> sum_list) {
        this.sum_list = sum_list;
    }

    public List<Profit> getProfit_list() {
        return profit_list;
    }

    public void setProfit_list(List<Profit> profit_list) {
        this.profit_list = profit_list;
    }

    public String getSum_count() {
        return sum_count;
    }

    public void setSum_count(String sum_count) {
        this.sum_count = sum_count;
    }

    public String getProfit_count() {
        return profit_count;
    }

    public void setProfit_count(String profit_count) {
        this.profit_count = profit_count;
    }

    /**
     * One date point of the sale series; its count is an int, whereas the outer total is a String.
     */
    public class SumSale {
        private String date;
        private int sum_count;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getSum_count() {
            return sum_count;
        }

        public void setSum_count(int sum_count) {
            this.sum_count = sum_count;
        }
    }

    /**
     * One date point of the profit series; profit_count is an int, so it cannot hold fractional
     * amounts.
     */
    public class Profit {
        private String date;
        private int profit_count;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getProfit_count() {
            return profit_count;
        }

        public void setProfit_count(int profit_count) {
            this.profit_count = profit_count;
        }
    }
}
