package com.fz.yizhen.business;

/**
 * Receives the outcome of a payment; onFailure carries a status code and a message.
 */
public interface OnPayCallback {

  void onCancle();

  void onSuccess();

  void onFailure(int code, String msg);
}
