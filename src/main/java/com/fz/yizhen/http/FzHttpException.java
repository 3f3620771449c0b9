package com.fz.yizhen.http;

/**
 * A non-success flag of the server, with the message to show. 420 means the login is no longer valid.
 */
public class FzHttpException extends Exception {

    private int code;

    public FzHttpException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
