/*
 * Holds one entry of a group-buy order list: order ids and code, an int order state, money amounts
 * as strings, the time the order was placed, the group's size, state, token and state text, and
 * the ordered goods as one OrdeGood. Every field is read and written only through plain getters
 * and setters with no checks.
 */
package com.fz.yizhen.bean;

public class GroupOrder {
	private String order_id; // 订单id
	private String order_code; // 编号
	private String pay_code;// 支付编码
	private int order_state; // 订单状态未付款=0,已付款=1,已发货=3,已完成=4,已取消=5
	private String freight; // 邮费
	private String order_total; // 总价格
	private String add_time; // 下单时间
	/**
	 * Text here, whereas GroupDetails keeps the group count as an int and the group state as a
	 * String, the reverse of this class.
	 */
	private String group_nums; // 拼团人数
	private int group_state; // 该订单的拼团状态
	private String group_token;// 标识id，用来查找拼团信息
	private String group_state_txt;// 拼团状态文字
	private OrdeGood order_goods;// 订单商品信息

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_code() {
		return order_code;
	}

	public void setOrder_code(String order_code) {
		this.order_code = order_code;
	}

	public String getPay_code() {
		return pay_code;
	}

	public void setPay_code(String pay_code) {
		this.pay_code = pay_code;
	}

	public int getOrder_state() {
		return order_state;
	}

	/**
	 * No range check: any int is stored, including values outside the states listed on the field.
	 */
	public void setOrder_state(int order_state) {
		this.order_state = order_state;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getOrder_total() {
		return order_total;
	}

	public void setOrder_total(String order_total) {
		this.order_total = order_total;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getGroup_nums() {
		return group_nums;
	}

	public void setGroup_nums(String group_nums) {
		this.group_nums = group_nums;
	}

	public int getGroup_state() {
		return group_state;
	}

	public void setGroup_state(int group_state) {
		this.group_state = group_state;
	}

	public String getGroup_token() {
		return group_token;
	}

	public void setGroup_token(String group_token) {
		this.group_token = group_token;
	}

	public String getGroup_state_txt() {
		return group_state_txt;
	}

	public void setGroup_state_txt(String group_state_txt) {
		this.group_state_txt = group_state_txt;
	}

	public OrdeGood getOrder_goods() {
		return order_goods;
	}

	public void setOrder_goods(OrdeGood order_goods) {
		this.order_goods = order_goods;
	}

}
