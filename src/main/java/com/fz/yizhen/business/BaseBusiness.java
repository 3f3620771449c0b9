package com.fz.yizhen.business;

import com.lzy.okgo.OkGo;

/**
 * Gives subclasses a way to cancel pending OkGo requests tagged with the instance.
 */
public abstract class BaseBusiness {
  /**
   * 取消以本对象为tag的未完成网络请求
   */
  public void onDestrory() {
    OkGo.getInstance().cancelTag(this);
  }
}
