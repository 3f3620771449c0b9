/*
 * Holds one member level: its level code, experience, id, name, icon, money and discount text,
 * plus a member count. It can be built empty, or from experience, level code and name with the
 * rest filled later through setters. ShopInfo keeps a list of these and reads member_number from
 * them.
 */
package com.fz.yizhen.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the runtime computes one from the class
 * shape, and changing the members alters it.
 */
public class MemberLevel implements Serializable{
	private String member_level;
	private int member_levelexp;
	private String member_levelid;
	private String member_levelname;
	private String member_levelico;
	private String member_levelmoney;
	private String member_leveldiscount;
	/**
	 * ShopInfo.getUpLevel reads this value from the first three list entries as the target for V1,
	 * V2 and V3.
	 */
	private int member_number;
	public int getMember_number() {
		return member_number;
	}
	public void setMember_number(int member_number) {
		this.member_number = member_number;
	}
	
	public MemberLevel(int levelexp, String level, String levelname) {
		this.member_levelname = levelname;
		this.member_level 		= level;
		this.member_levelexp   = levelexp;
	}
	public MemberLevel() {
		super();
	}
	public String getMember_level() {
		return member_level;
	}
	public void setMember_level(String member_level) {
		this.member_level = member_level;
	}
	public int getMember_levelexp() {
		return member_levelexp;
	}
	public void setMember_levelexp(int member_levelexp) {
		this.member_levelexp = member_levelexp;
	}
	public String getMember_levelid() {
		return member_levelid;
	}
	public void setMember_levelid(String member_levelid) {
		this.member_levelid = member_levelid;
	}
	public String getMember_levelname() {
		return member_levelname;
	}
	public void setMember_levelname(String member_levelname) {
		this.member_levelname = member_levelname;
	}
	public String getMember_levelico() {
		return member_levelico;
	}
	public void setMember_levelico(String member_levelico) {
		this.member_levelico = member_levelico;
	}
	public String getMember_levelmoney() {
		return member_levelmoney;
	}
	public void setMember_levelmoney(String member_levelmoney) {
		this.member_levelmoney = member_levelmoney;
	}
	public String getMember_leveldiscount() {
		return member_leveldiscount;
	}
	public void setMember_leveldiscount(String member_leveldiscount) {
		this.member_leveldiscount = member_leveldiscount;
	}
	
}
