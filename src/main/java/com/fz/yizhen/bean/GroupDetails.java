/*
 * Holds one group-buy order's details: order ids and code, an int order state, money amounts kept
 * as strings, the group's size, state, token and state text, its members as a list of Crew, the
 * ordered goods as one OrdeGood, and two long time values. Fields are read and written through
 * plain getters and setters. The one exception is the countdown, whose setter turns negative input
 * into zero so readers never have to check its sign.
 */
package com.fz.yizhen.bean;

import java.util.List;

public class GroupDetails {
	private String add_time;// 下单时间
	private String order_code;// 下单编号
	private String order_id;
	private int order_state;// 订单状态
	private String freight;// 运费
	private String packing;// 包装费
	private String order_total;// 订单总金额
	private String pay_code;//支付编码
	/**
	 * Held as an int here, while the group state is a String; GroupOrder uses the reverse types
	 * for these two fields, so values copied between the two classes need converting.
	 */
	private int group_nums;// 拼团人数
	private String group_state;// 拼团状态
	private String group_token;// 拼团id
	private String group_state_txt;// 拼团状态文字
	private String finish_time;// 成团时间
	private List<Crew> order_group; // 拼团成员
	/**
	 * Assigned only in setCount_down, so it starts at 0 and never holds a negative value.
	 */
	private long count_down;
	private OrdeGood order_goods;
	/**
	 * A long, unlike add_time and finish_time, which are kept as text.
	 */
	private long end_time;
	
	
	public String getPay_code() {
		return pay_code;
	}

	public void setPay_code(String pay_code) {
		this.pay_code = pay_code;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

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

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getFinish_time() {
		return finish_time;
	}

	public void setFinish_time(String finish_time) {
		this.finish_time = finish_time;
	}

	public int getOrder_state() {
		return order_state;
	}

	public void setOrder_state(int order_state) {
		this.order_state = order_state;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getPacking() {
		return packing;
	}

	public void setPacking(String packing) {
		this.packing = packing;
	}

	public String getOrder_total() {
		return order_total;
	}

	public void setOrder_total(String order_total) {
		this.order_total = order_total;
	}

	public int getGroup_nums() {
		return group_nums;
	}

	public void setGroup_nums(int group_nums) {
		this.group_nums = group_nums;
	}

	public String getGroup_state() {
		return group_state;
	}

	public void setGroup_state(String group_state) {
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

	public long getCount_down() {
		return count_down;
	}

	// 倒计时不小于0
	public void setCount_down(long count_down) {
		// Example: -30 is stored as 0 and 90 is stored as 90. Zero takes the else branch and is
		// stored unchanged.
		if(count_down<0)
			this.count_down=0;
		else
			this.count_down = count_down;
	}

	public OrdeGood getOrder_goods() {
		return order_goods;
	}

	public void setOrder_goods(OrdeGood order_goods) {
		this.order_goods = order_goods;
	}

	public List<Crew> getOrder_group() {
		return order_group;
	}

	/**
	 * Keeps the caller's list reference itself, so later changes to that list show through
	 * getOrder_group, and null stays null.
	 */
	public void setOrder_group(List<Crew> order_group) {
		this.order_group = order_group;
	}
}
