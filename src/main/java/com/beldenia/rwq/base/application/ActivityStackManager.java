/*
 * Keeps one process-wide stack of Activity references. pushActivity adds to the top, popActivity
 * removes a given activity and finishes it, and getActivity searches from the top down for an
 * exact class.
 */
package com.beldenia.rwq.base.application;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理: 页面在 onCreate 中入栈, 其他页面按类查找或关闭它们
 */
public class ActivityStackManager {

    private static final ActivityStackManager instance = new ActivityStackManager();

    /**
     * Static, so the instance methods and the static getActivity work on the same stack.
     */
    private static final Stack<Activity> activityStack = new Stack<>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return instance;
    }

    /**
     * 入栈
     */
    public void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    /**
     * 出栈并关闭, activity 为 null 时不做处理
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            // Removes the first equal entry; an activity not on the stack is still finished.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 按类查找最近入栈的页面, 没有时返回 null
     */
    public static Activity getActivity(Class<?> cls) {
        // Searching from the top returns the newest match. Classes must be equal, so a subclass
        // instance does not match its parent class.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }
}
