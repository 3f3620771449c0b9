package com.fz.yizhen.bean;

/**
 * Data of Cart.AddCart; the client reads only the response's flag and msg.
 */
public class Add2Cart {
}
