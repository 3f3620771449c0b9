/*
 * Holds one ordered goods line: ids, name, image, spec, several prices, quantity and two
 * after-sale state ints. The prices differ in type: the paid price is a double while the original
 * and discount prices are strings, so arithmetic across them needs parsing first.
 */
package com.fz.yizhen.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so one is computed from the class members;
 * GroupDetails and GroupOrder each hold one value of this type.
 */
public class OrdeGood implements Serializable {
	private String og_id;
	private String goods_id;
	private String goods_name;
	private String goods_image;
	private double goods_payprice;
	private String goods_spec;
	private String goods_price;// 原价
	private String discount_price;// 优惠价格(秒杀/抢购)
	private int goods_num;
	private int refund_state;// 售后状态0 可申请售后 >0待定
	

	/**
	 * Reads apply_state, which is declared below these two accessors; field order in a Java class
	 * does not affect this.
	 */
	public int getApply_state() {
		return apply_state;
	}

	public void setApply_state(int apply_state) {
		this.apply_state = apply_state;
	}
	private int apply_state;// 售后状态0 可申请售后 >0待定，退货为 1， 退款为2
	
	public String getDiscount_price() {
		return discount_price;
	}

	public void setDiscount_price(String discount_price) {
		this.discount_price = discount_price;
	}

	public void setGoods_spec(String goods_spec) {
		this.goods_spec = goods_spec;
	}

	public String getGoods_spec() {
		return goods_spec;
	}

	public int getRefund_state() {
		return refund_state;
	}

	public void setRefund_state(int refund_state) {
		this.refund_state = refund_state;
	}

	


	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getOg_id() {
		return og_id;
	}

	public void setOg_id(String og_id) {
		this.og_id = og_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}

	public double getGoods_payprice() {
		return goods_payprice;
	}

	public void setGoods_payprice(double goods_payprice) {
		this.goods_payprice = goods_payprice;
	}

	public int getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(int goods_num) {
		this.goods_num = goods_num;
	}

	

}
