package com.baidu.mobstat;

/**
 * Plain stand-in for the Baidu mobile statistics SDK (an outside statistics service, not rebuilt here): when logs
 * would be sent.
 */
public enum SendStrategyEnum {
    APP_START
}
