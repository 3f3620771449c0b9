/*
 * One chart point: the value SuitLines plots and shows in hints, and the label it draws on the x
 * axis for the first series.
 */
package com.fz.yizhen.view.line;

/**
 * 折线上的一个点：数值和横轴标签
 */
public class Unit {
    private float value;
    private String xLabel;

    public Unit(float value, String xLabel) {
        this.value = value;
        this.xLabel = xLabel;
    }

    public float getValue() {
        return value;
    }

    public String getXLabel() {
        return xLabel;
    }
}
