package com.fz.yizhen.utils;

/**
 * 分享链接（String.format格式）
 */
public class Config {

    // 商品，参数：goods_id
    public static final String SHARE_GOODS = "http://wechat.shop.example/share/goods?goods_id=%s";
    // 邀请开店，参数：shop_id
    public static final String SHARE_INVITE = "http://wechat.shop.example/share?shop_id=%s";
    // 秒杀，参数：activity_id
    public static final String SHARE_SECKILL = "http://wechat.shop.example/share/seckill?activity_id=%s";
    // 预售，参数：activity_id
    public static final String SHARE_PRESELL = "http://wechat.shop.example/share/presell?activity_id=%s";
    // 拼团，参数：goods_id, group_token
    public static final String SHARE_GROUP = "http://wechat.shop.example/share/group?goods_id=%s&group_token=%s";
}
