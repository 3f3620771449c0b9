/*
 * Serializable response envelope with an integer flag, a message and a typed data payload.
 */
package com.fz.yizhen.http;

import java.io.Serializable;

public class FzResponse<T> implements Serializable {
    private static final long serialVersionUID = 5213230387175987834L;

    public int flag;

    public String msg;

    public T data;

}
