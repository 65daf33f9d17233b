package com.quabetor.ycgj.component.commonutils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Keeps the app's open activities in creation order; the base activity adds and removes them.
 */
public class AppStackManager {

    private static AppStackManager instance;

    /**
     * Bottom is the first activity added, top the most recent.
     */
    private final Stack<Activity> activityStack = new Stack<>();

    private AppStackManager() {
    }

    public static synchronized AppStackManager getAppStackManager() {
        if (instance == null) {
            instance = new AppStackManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Adding the same activity twice keeps one entry, at its first position.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes the most recently opened activity.
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            // Popped even if it is already finishing, so it leaves the stack either way.
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes the given number of activities from the top of the stack.
     */
    public void finishActivity(int count) {
        // Stops early when the stack runs out; a count of 0 or less finishes none.
        for (int i = 0; i < count && !activityStack.isEmpty(); i++) {
            finishActivity();
        }
    }

    /**
     * Finishes every open activity of the given class.
     */
    public void finishActivity(Class<?> cls) {
        // Matches are collected first because removing while iterating the Stack would throw
        // ConcurrentModificationException.
        List<Activity> found = new ArrayList<>();
        for (Activity activity : activityStack) {
            // Exact class match only; subclasses of cls are left open.
            if (activity.getClass().equals(cls)) {
                found.add(activity);
            }
        }
        for (Activity activity : found) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Leaves the app by finishing every open activity.
     */
    public void AppExit() {
        // The copy lets the stack be cleared first; activities are then finished from the top
        // down, newest first.
        List<Activity> all = new ArrayList<>(activityStack);
        activityStack.clear();
        for (int i = all.size() - 1; i >= 0; i--) {
            Activity activity = all.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
