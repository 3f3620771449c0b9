/*
 * Holds the three latest message texts for the message center; each getter returns a fixed
 * placeholder text in place of null or an empty string.
 */
package com.fz.yizhen.bean;

import android.text.TextUtils;

/**
 * <p>描述：消息中心首页</p>
 */
public class MessageHome {
	/**
	 * 系统消息	
	 */
	private String sys_msg;
	/**
	 * 订单信息
	 */
	
	private String order_msg;
	/**
	 * 提醒消息
	 */
	
	private String remind_msg;
	

	public String getSys_msg() {
		// TextUtils.isEmpty is true for both null and a zero-length string, so either case yields
		// the placeholder.
		return TextUtils.isEmpty(sys_msg)?"暂无消息":sys_msg;
	}


	public void setSys_msg(String sys_msg) {
		this.sys_msg = sys_msg;
	}


	public String getOrder_msg() {
		return TextUtils.isEmpty(order_msg)?"暂无消息":order_msg;
	}


	public void setOrder_msg(String order_msg) {
		this.order_msg = order_msg;
	}


	public String getRemind_msg() {
		return TextUtils.isEmpty(remind_msg)?"暂无消息":remind_msg;
	}


	public void setRemind_msg(String remind_msg) {
		this.remind_msg = remind_msg;
	}
	
}
