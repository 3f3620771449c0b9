/*
 * Holds a shop's profile and counters: id, name, logo, description, QR code, experience and level,
 * visitor and order counts, sales total, an authorisation int, three per-level experience values
 * and a list of MemberLevel entries. Everything is a plain get and set except getUpLevel. That
 * method picks, by the level text, one per-level experience value and the member number of the
 * matching list entry, and returns their difference.
 */
package com.fz.yizhen.bean;

import java.io.Serializable;
import java.util.List;

public class ShopInfo implements Serializable {
	/**
	 * shop_id     店铺id
	 * shop_name     店铺名
	 * shop_exp     店铺经验值
	 * shop_level     店铺等级
	 * shop_levelname     店铺等级名称
	 * shop_logo 店铺头像
	 * shop_desc     店铺简介
	 * shop_qrcode     店铺二维码
	 * order_count     累计收到订单
	 * order_total     本月销售额
	 */
	private String shop_id;
	private String shop_name;
	private int shop_exp;//荣誉值
	private String shop_level;//荣誉等级
	private String shop_levelname;//荣誉称号
	private String shop_logo;//头像
	private String shop_desc;//描述
	private String shop_qrcode;//店铺二维码
	private String visitor_count;//访问量
	private String order_total;//本月销售额
	private String order_count;//累计收到订单
	/**
	 * getUpLevel reads indexes 0, 1 and 2 of this list for V1, V2 and V3, so the list needs an
	 * entry at the index of the current level.
	 */
	private List<MemberLevel> level_list;
	/**
	 * Each of these three is paired with one level in getUpLevel; only the one matching shop_level
	 * is used in a call.
	 */
	private int shop_exp_v1;
	private int shop_exp_v2;
	private int shop_exp_v3;
	private int pay_order;
	private int deliver_order;
	private int finish_order;
	private int is_auth;
	private int shop_levelid;
	public int getShop_exp_v1() {
		return shop_exp_v1;
	}

	public void setShop_exp_v1(int shop_exp_v1) {
		this.shop_exp_v1 = shop_exp_v1;
	}

	public int getShop_exp_v2() {
		return shop_exp_v2;
	}

	public void setShop_exp_v2(int shop_exp_v2) {
		this.shop_exp_v2 = shop_exp_v2;
	}

	public int getShop_exp_v3() {
		return shop_exp_v3;
	}

	public void setShop_exp_v3(int shop_exp_v3) {
		this.shop_exp_v3 = shop_exp_v3;
	}

	public int getShop_levelid() {
		return shop_levelid;
	}

	public void setShop_levelid(int shop_levelid) {
		this.shop_levelid = shop_levelid;
	}

	public int getIs_auth() {
		return is_auth;
	}

	public void setIs_auth(int is_auth) {
		this.is_auth = is_auth;
	}


	public String getShop_desc() {
		return shop_desc;
	}

	public void setShop_desc(String shop_desc) {
		this.shop_desc = shop_desc;
	}

	public String getShop_qrcode() {
		return shop_qrcode;
	}

	public void setShop_qrcode(String shop_qrcode) {
		this.shop_qrcode = shop_qrcode;
	}

	
	


	public int getPay_order() {
		return pay_order;
	}

	public void setPay_order(int pay_order) {
		this.pay_order = pay_order;
	}

	public int getDeliver_order() {
		return deliver_order;
	}

	public void setDeliver_order(int deliver_order) {
		this.deliver_order = deliver_order;
	}

	public int getFinish_order() {
		return finish_order;
	}

	public void setFinish_order(int finish_order) {
		this.finish_order = finish_order;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public int getShop_exp() {
		return shop_exp;
	}

	public void setShop_exp(int shop_exp) {
		this.shop_exp = shop_exp;
	}

	public String getShop_level() {
		return shop_level;
	}

	public void setShop_level(String shop_level) {
		this.shop_level = shop_level;
	}

	public String getShop_levelname() {
		return shop_levelname;
	}

	public void setShop_levelname(String shop_levelname) {
		this.shop_levelname = shop_levelname;
	}

	public String getShop_logo() {
		return shop_logo;
	}

	public void setShop_logo(String shop_logo) {
		this.shop_logo = shop_logo;
	}

	public String getVisitor_count() {
		return visitor_count;
	}

	public void setVisitor_count(String visitor_count) {
		this.visitor_count = visitor_count;
	}

	public String getOrder_count() {
		return order_count;
	}

	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}

	public String getOrder_total() {
		return order_total;
	}

	public void setOrder_total(String order_total) {
		this.order_total = order_total;
	}

	public List<MemberLevel> getLevel_list() {
		return level_list;
	}

	public void setLevel_list(List<MemberLevel> level_list) {
		this.level_list = level_list;
	}

	// 距下一等级还差的人数
	public int getUpLevel() {
		int count=0;
		int befo=0;
		// A switch on a String calls hashCode on it, so a null shop_level throws
		// NullPointerException here; matching is exact and case-sensitive.
		switch (shop_level) {
		case "V1":
			count=shop_exp_v1;
			// A null level_list throws NullPointerException and a list too short throws
			// IndexOutOfBoundsException, before any result is returned.
			befo=level_list.get(0).getMember_number();
			break;
		case "V2":
			count=shop_exp_v2;
			befo=level_list.get(1).getMember_number();
			break;
		case "V3":
			count=shop_exp_v3;
			befo=level_list.get(2).getMember_number();
			break;

		// Any other level text, such as V4 or v1, leaves both values at 0, so the method returns
		// 0.
		default:
			break;
		}
		// Example: shop_level V2, shop_exp_v2 of 4 and level_list.get(1).getMember_number() of 10
		// give 10 - 4 = 6. If the count exceeds the target, the result goes negative: a count of
		// 12 gives -2.
		return befo-count;
	}
}
