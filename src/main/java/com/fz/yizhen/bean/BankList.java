/*
 * Holds one bank card record of a member, together with the bank's id, name and logo and an
 * is_select flag. Each field has a plain getter and setter, and toString prints all of them.
 */
package com.fz.yizhen.bean;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so changing the field set changes the derived
 * id and breaks reading previously serialized instances.
 */
public class BankList implements Serializable {

    /**
     * bankcard_id : 银行卡id
     * member_id : 用户id
     * bank_id : 银行id
     * card_no : 银行卡号
     * full_name : 姓名
     * bank_ico : logo地址
     * bank_name : 银行名称
     * is_select : 是否被选中
     */
    private int bankcard_id;
    private int member_id;
    private int bank_id;
    private String card_no;
    private String full_name;
    private String bank_ico;
    private String bank_name;
    /**
     * is_select is an int rather than a boolean; it reads 0 until set, and nothing here limits it
     * to 0 or 1.
     */
    private int is_select;

    @Override
    public String toString() {
        return "BankList{" +
                "bankcard_id=" + bankcard_id +
                ", member_id=" + member_id +
                ", bank_id=" + bank_id +
                ", card_no='" + card_no + '\'' +
                ", full_name='" + full_name + '\'' +
                ", bank_ico='" + bank_ico + '\'' +
                ", bank_name='" + bank_name + '\'' +
                ", is_select=" + is_select +
                '}';
    }

    public int getBankcard_id() {
        return bankcard_id;
    }

    public void setBankcard_id(int bankcard_id) {
        this.bankcard_id = bankcard_id;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public int getBank_id() {
        return bank_id;
    }

    public void setBank_id(int bank_id) {
        this.bank_id = bank_id;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getBank_ico() {
        return bank_ico;
    }

    public void setBank_ico(String bank_ico) {
        this.bank_ico = bank_ico;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public int getIs_select() {
        return is_select;
    }

    public void setIs_select(int is_select) {
        this.is_select = is_select;
    }
}
