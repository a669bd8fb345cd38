/*
 * Keeps one shared stack of activities in push order, so the newest can be fetched or a given one
 * finished and dropped. pushActivity creates the stack lazily, so getTopActivity returns null
 * before the first push and whenever the stack is empty.
 */
package com.tortetra.android.common.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 记录所有activity，以方便结束一个app
 */
public class ActivityStack {
    //保证只有一份实例
    private volatile static ActivityStack instance;
    private volatile Stack<Activity> activityStack;

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }


    public Activity getTopActivity() {
        if (activityStack == null) {
            return null;
        }
        return activityStack.empty() ? null : activityStack.lastElement();
    }

    public void finishActivity(Activity activity){
        if(activity!=null){
            activity.finish();
            activityStack.remove(activity);
        }
    }

    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        // Duplicates are skipped, so each activity appears once, at the position of its first
        // push.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

}
