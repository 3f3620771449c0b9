package com.fz.yizhen.bean;

import java.util.List;

/**
 * Goods.GoodsList: the shop's goods plus the on/off shelf counts.
 */
public class GoodsList {

    private List<Good> goods_list;
    private String up_count;
    private String down_count;

    public List<Good> getGoods_list() {
        return goods_list;
    }

    public String getUp_count() {
        return up_count;
    }

    public String getDown_count() {
        return down_count;
    }
}
