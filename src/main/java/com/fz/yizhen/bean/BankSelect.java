/*
 * Holds one selectable bank: id, name, logo reference and a bank_sort value. Each has a getter and
 * setter, and toString prints all four fields. Nothing here orders banks by bank_sort; any sorting
 * happens wherever a list of these is used.
 */
package com.fz.yizhen.bean;

import java.io.Serializable;

public class BankSelect implements Serializable {


    /**
     * bank_id : 银行id
     * bank_name : 银行名称
     */
    private int bank_id;
    private String bank_name;
    private String bank_ico;
    /**
     * bank_sort reads 0 until set, so unset entries tie at the lowest value.
     */
    private int bank_sort;

    @Override
    public String toString() {
        return "BankSelect{" +
                "bank_id=" + bank_id +
                ", bank_name='" + bank_name + '\'' +
                ", bank_ico='" + bank_ico + '\'' +
                ", bank_sort=" + bank_sort +
                '}';
    }

    public int getBank_id() {
        return bank_id;
    }

    public void setBank_id(int bank_id) {
        this.bank_id = bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_ico() {
        return bank_ico;
    }

    public void setBank_ico(String bank_ico) {
        this.bank_ico = bank_ico;
    }

    public int getBank_sort() {
        return bank_sort;
    }

    public void setBank_sort(int bank_sort) {
        this.bank_sort = bank_sort;
    }
}
