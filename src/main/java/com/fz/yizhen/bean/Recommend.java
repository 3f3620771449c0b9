/*
 * Holds the recommendation content: a list of carousel ads, one Promotion with the ids of the
 * current seckill, presale and group activities, and two goods lists for new and hot items.
 */
package com.fz.yizhen.bean;

import java.util.List;

public class Recommend {
    /**
     * adv_list; object[] 图片轮播图
     * activity_adv; object 活动广告
     * newest_goods; object[] 新上轮播商品
     * hot_goods; object[] 本月热销商品
     */
    private List<Ads> adv_list;
    /**
     * A single object, not a list, so only one id per activity kind is held.
     */
    private Promotion activity_adv;
    private List<Good> newest_goods;
    private List<Good> hot_goods;

    public List<Ads> getAdv_list() {
        return adv_list;
    }

    public void setAdv_list(List<Ads> adv_list) {
        this.adv_list = adv_list;
    }

    public Promotion getActivity_adv() {
        return activity_adv;
    }

    public void setActivity_adv(Promotion activity_adv) {
        this.activity_adv = activity_adv;
    }

    public List<Good> getNewest_goods() {
        return newest_goods;
    }

    public void setNewest_goods(List<Good> newest_goods) {
        this.newest_goods = newest_goods;
    }

    public List<Good> getHot_goods() {
        return hot_goods;
    }

    public void setHot_goods(List<Good> hot_goods) {
        this.hot_goods = hot_goods;
    }


}
