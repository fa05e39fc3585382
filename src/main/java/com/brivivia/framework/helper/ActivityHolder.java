/*
 * Process-wide singleton list of live activities in the order they were added. Every method
 * synchronizes on the one instance, so callers on any thread see a consistent list.
 */
package com.brivivia.framework.helper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 存活的SDK页面，后打开的在后
 */
public class ActivityHolder {
    private static final ActivityHolder sInstance = new ActivityHolder();
    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityHolder getInstance() {
        return sInstance;
    }

    public synchronized void add(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        // Removes only the first matching entry, so an activity added twice stays listed once
        // until removed again.
        mActivities.remove(activity);
    }

    public synchronized Activity getCurrentActivity() {
        // Returns the most recently added activity still in the list, or null when it is empty.
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }
}
