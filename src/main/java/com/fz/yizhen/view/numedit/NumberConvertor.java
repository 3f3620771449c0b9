/*
 * Formats the current value for the NumberEditText field; with none set, the field shows the value
 * cut to a whole number.
 */
package com.fz.yizhen.view.numedit;

/**
 * 把数值转成输入框里显示的文字
 */
public interface NumberConvertor {
    String convert(double value);
}
