/*
 * Keeps one shared list of IListener objects and hands each broadcast, a string tag plus any
 * object, to every registered listener in registration order. The instance is created on the first
 * getInstance call, and registering the same listener twice keeps one entry.
 */
package com.fz.yizhen.hx;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 描述 ListenerManager 监听管理类
 */
public class ListenerManager {

    public static ListenerManager instance;

    //监听集合

    private List<IListener> iListenerList = new CopyOnWriteArrayList<>();


    //单例
    public static ListenerManager getInstance() {
        if (instance == null) {

            instance = new ListenerManager();
        }
        return instance;
    }

    /**
     * 注册监听
     */
    public void registerListener(IListener iListener) {
        if (!iListenerList.contains(iListener)) {
            iListenerList.add(iListener);
        }
    }

    /**
     * 注销监听
     */
    public void unRegisterListener(IListener iListener) {
        if (iListenerList.contains(iListener)) {
            iListenerList.remove(iListener);
        }
    }

    /**
     * 发送广播
     */
    public void sendBroadCast(String data, Object object) {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so a listener may unregister during
        // delivery without a ConcurrentModificationException; the change applies from the next
        // broadcast.
        for (IListener listener : iListenerList) {
            listener.notifyEvent(data, object);//调用这个接口方法
        }
    }


}
