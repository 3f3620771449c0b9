/*
 * Keeps a static list of activities opened partway through a flow so they can be closed by class
 * once the flow ends. addActivity stores each instance once. finishSingleActivityByClass finishes
 * and removes every entry of exactly that class and also drops entries already finishing. Entries
 * stay referenced until they are removed that way.
 */
package com.fz.yizhen.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记下流程中途的页面，流程走完后按类关掉
 */
public class ActivityCache {

    private static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void finishSingleActivityByClass(Class<?> cls) {
        // Removing through the iterator lets entries leave the list during the loop without a
        // ConcurrentModificationException.
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            // Exact class match: subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                it.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            } else if (activity.isFinishing()) {
                it.remove();
            }
        }
    }
}
