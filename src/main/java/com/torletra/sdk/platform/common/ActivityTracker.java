/*
 * Lifecycle callback that remembers the most recently created or resumed activity and counts
 * started activities to tell whether the app is visible. PlatformHolder.getTopActivity reads the
 * tracked activity, and the public foreground field exposes visibility.
 */
package com.torletra.sdk.platform.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Registered by SLPApplication: keeps the activity on top and whether the app is in the
 * foreground.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public static final ActivityTracker instance = new ActivityTracker();

    public boolean foreground;
    /**
     * Count of activities started but not yet stopped; foreground stays true while it is above
     * zero.
     */
    private int started;
    /**
     * A weak reference, so tracking an activity does not keep it from being collected.
     */
    private WeakReference<Activity> topActivity;

    private ActivityTracker() {
    }

    public Activity getTopActivity() {
        Activity activity = topActivity == null ? null : topActivity.get();
        // A collected or finishing activity reads as null.
        return activity == null || activity.isFinishing() ? null : activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        foreground = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero so an unmatched stop cannot make the count negative.
        started = Math.max(0, started - 1);
        foreground = started > 0;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the tracked one; otherwise tracking is left
        // unchanged.
        if (topActivity != null && topActivity.get() == activity) {
            topActivity = null;
        }
    }
}
