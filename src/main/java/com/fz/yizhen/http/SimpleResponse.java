/*
 * Holds a reply with only a status flag and message, and turns it into an FzResponse carrying
 * those two fields.
 */
package com.fz.yizhen.http;

import java.io.Serializable;

/**
 * 最简单的响应数据，只返回标识码和消息信息，没有数据
 */
public class SimpleResponse implements Serializable {
    private static final long serialVersionUID = -1477609349345966116L;

    public int flag;
    public String msg;

    public FzResponse toFzResponse() {
        FzResponse lzyResponse = new FzResponse();
        lzyResponse.flag = flag;
        lzyResponse.msg = msg;
        return lzyResponse;
    }
}
