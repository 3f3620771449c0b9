/*
 * Shared constants: default customer-service settings, intent extra keys for image selection and
 * goods details, and integer codes for message targets with their extra keys.
 */
package com.fz.yizhen.hx;

public class Constant {


    public static final String DEFAULT_CUSTOMER_APPKEY = "YOUR_APPKEY";
    public static final String DEFAULT_CUSTOMER_ACCOUNT = "kefu";
    public static final String DEFAULT_ACCOUNT_PWD = "YOUR_ACCOUNT_PASSWORD";
    public static final String DEFAULT_TENANT_ID = "YOUR_TENANT_ID";
    public static final String DEFAULT_NICK_NAME = "";
    public static final String DEFAULT_PROJECT_ID = "YOUR_PROJECT_ID";

    //图片选择
    public static final String INTENT_CODE_IMG_SELECTED_KEY = "img_selected";
    public static final int INTENT_CODE_IMG_SELECTED_DEFAULT = 0x000;

    /**
     * String keys for passing a goods item's title, price, id and image as intent extras.
     */
    public static final String INTENT_GOODS_TITLE = "goods_title";
    public static final String INTENT_GOODS_PRICE = "goods_price";
    public static final String INTENT_GOODS_ID = "goods_id";
    public static final String INTENT_GOODS_IMG = "goods_img";


    //定制消息
    public static final int MESSAGE_TO_DEFAULT = 0x00;
    /**
     * Distinct integer codes 0 to 3 for the message target; MESSAGE_TO_INTENT_EXTRA and
     * MESSAGE_TYPE are string keys.
     */
    public static final int MESSAGE_TO_PRE_SALES = 0x01;
    public static final int MESSAGE_TO_AFTER_SALES = 0x02;
    public static final int MESSAGE_TO_GOODSDETAIL = 0x03;
    public static final String MESSAGE_TO_INTENT_EXTRA = "message_to";
    public static final String MESSAGE_TYPE = "msg_type";


}
