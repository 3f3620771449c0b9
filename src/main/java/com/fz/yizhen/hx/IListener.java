package com.fz.yizhen.hx;

/**
 * Implementations run on whatever thread calls sendBroadCast, one after another.
 */
public interface IListener {

    /**
     * 做此回调后面可以根据String选择更多内容
     * 也可以用 <T> T notifyEvent(String string);进行返回
     * 可以根据传递过来的不同的值显示或选择不同的页面
     *
     * @param string 可以根据这个判断是否是需要的
     * @param object 通过这个可以实现多种行为（作为object）
     */
    public void notifyEvent(String string, Object object);


}
