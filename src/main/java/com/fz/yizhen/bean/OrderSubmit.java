/*
 * Holds the data for submitting an order: freight and coupon amount, the delivery address, the
 * coupons to choose from, the cart goods, the order and goods totals, the cart count and express
 * info. All members are plain getters and setters with no checks or derived values.
 */
package com.fz.yizhen.bean;

import java.util.List;

/**
 * <p>描述：订单提交</p>
 */
public class OrderSubmit {
	/**
	 * 邮费
	 */
	private String freight;
	/**
	 * 使用的优惠券金额
	 */
	private String coupon_money;

	/**
	 * 收件人地址
	 */
	private Address address_info;
	/**
	 * 可选优惠券
	 */
	private List<Coupon> coupon_list;
	/**
	 * 商品信息
	 */
	private List<CartGoods> cart_list;
	/**
	 * 订单总价
	 */
	private double order_total;
	/**
	 * 商品购物车总价
	 */
	private String goods_total;
	/**
	 * 购物车数量
	 */
	private String cart_count;
	private Express express_info;

	public Express getExpress_info() {
		return express_info;
	}

	public void setExpress_info(Express express_info) {
		this.express_info = express_info;
	}

	public String getGoods_total() {
		return goods_total;
	}

	public void setGoods_total(String goods_total) {
		this.goods_total = goods_total;
	}

	public String getCart_count() {
		return cart_count;
	}

	public void setCart_count(String cart_count) {
		this.cart_count = cart_count;
	}

	public String getCoupon_money() {
		return coupon_money;
	}

	public void setCoupon_money(String coupon_money) {
		this.coupon_money = coupon_money;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	/**
	 * order_total is a double while goods_total, freight and coupon_money are strings. The total
	 * is not computed from them here; it is returned exactly as set.
	 */
	public double getOrder_total() {
		return order_total;
	}

	public void setOrder_total(double order_total) {
		this.order_total = order_total;
	}

	public Address getAddress_info() {
		return address_info;
	}

	public void setAddress_info(Address address_info) {
		this.address_info = address_info;
	}

	
	
	public List<Coupon> getCoupon_list() {
		return coupon_list;
	}

	public void setCoupon_list(List<Coupon> coupon_list) {
		this.coupon_list = coupon_list;
	}

	public List<CartGoods> getCart_list() {
		return cart_list;
	}

	/**
	 * Keeps the caller's list reference, so changes the caller makes to that list afterwards are
	 * visible through getCart_list.
	 */
	public void setCart_list(List<CartGoods> cart_list) {
		this.cart_list = cart_list;
	}

}
