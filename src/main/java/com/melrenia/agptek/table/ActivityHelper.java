/*
 * Process-wide registry of activities. Screens add themselves, finishActivity finishes and removes
 * one, and exitApp finishes them all.
 */
package com.melrenia.agptek.table;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the open activities so that one can be closed or the whole app left.
 */
public class ActivityHelper {

    private static ActivityHelper instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private ActivityHelper() {
    }

    public static ActivityHelper getInstance() {
        // Created on the first call and then kept for the life of the process.
        if (instance == null) {
            instance = new ActivityHelper();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Finishes the activity and drops it from the stack.
     */
    public void finishActivity(Activity activity) {
        // Removes only the first occurrence, so an activity that was added twice keeps one entry.
        activityStack.remove(activity);
        activity.finish();
    }

    /**
     * Finishes every activity on the stack.
     */
    public void exitApp() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        // Cleared after the loop, so the stack ends up empty whether or not the activities close.
        activityStack.clear();
    }
}
