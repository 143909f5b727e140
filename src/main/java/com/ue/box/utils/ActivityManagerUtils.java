/*
 * Process-wide registry of activities. Callers register each activity with addActivity, which also
 * makes it the current activity, held only weakly. Later they can finish all registered activities
 * or those of other classes, compared by class name. The list holds strong references, and entries
 * leave it only through removeActivity, so that call is needed once an activity is gone.
 */
package com.ue.box.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activiy管理类
 * 注册懒加载单例模式
 */
public class ActivityManagerUtils {

    /**
     * Points to the activity most recently passed to addActivity, which is not necessarily the one
     * in the foreground; removeActivity does not clear it.
     */
    private WeakReference<Activity> currentActivity;

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();

    }

    private void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    private List<Activity> activities;

    private ActivityManagerUtils() {
        activities = new ArrayList<>();
    }

    /**
     * Holder-class idiom: INSTANCE is created when ClassHolder is first touched, that is, on the
     * first getInstance call.
     */
    public static ActivityManagerUtils getInstance() {
        return ClassHolder.INSTANCE;
    }

    public static class ClassHolder {
        public static ActivityManagerUtils INSTANCE = new ActivityManagerUtils();
    }

    /**
     * 添加Activity到列表中
     * @param activity
     */
    public void addActivity(Activity activity) {
        if (activities == null) {
            return;
        }

        // Duplicates are not checked, so adding the same activity twice stores it twice.
        activities.add(activity);
        setCurrentActivity(activity);
    }

    /**
     * 移除指定Activity
     * @param activity
     */
    public void removeActivity(Activity activity) {
        if (activities != null || activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    /**
     * 清理列表中所有Activity
     */
    public void clearActivity() {
        if (activities == null) {
            return;
        }

        // Each activity is finished but stays in the list until removeActivity is called for it.
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 清理同Class之外的所有Activity
     */
    public void clearOtherActivity() {

        if (activities == null || currentActivity == null) {
            return;
        }

        // Classes are compared by name, so every instance of the current activity's class
        // survives. If the current activity has already been collected, every registered activity
        // is finished.
        Activity current = currentActivity.get();
        for (Activity activity : activities) {
            if (current == null || !current.getClass().getName().equals(activity.getClass().getName())) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 清理同Class之外的所有Activity
     */
    public void clearOtherActivity(Class cls) {

        if (activities == null || cls == null) {
            return;
        }

        // Unlike the no-argument variant, the kept class comes from the caller, e.g. passing
        // MainActivity.class finishes everything except MainActivity instances.
        for (Activity activity : activities) {
            if (!activity.getClass().getName().equals(cls.getName())) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAll() {
        if (activities == null) {
            return;
        }

        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 获取当前列表中数量
     * @return
     */
    public int getActivitySize() {
        // Counts registrations, including activities that were finished but not yet removed.
        return activities.size();
    }
}
