/*
 * Process-wide singleton that passes each activity event to every registered observer in the order
 * they were added, handing on the activity, the event kind and any extra params unchanged.
 */
package com.torletra.sdk.core.event;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each activity event from SLActivityWrapper on to the registered observers.
 */
public final class ActivityEventManager {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile ActivityEventManager instance;

    /**
     * Copy-on-write, so an observer may be added while an event is being delivered; the loop keeps
     * iterating the snapshot it started with.
     */
    private final List<ActivityEventObserver> observers = new CopyOnWriteArrayList<>();

    private ActivityEventManager() {

    }

    public static ActivityEventManager getInstance() {
        if (instance == null) {
            synchronized (ActivityEventManager.class) {
                if (instance == null) {
                    instance = new ActivityEventManager();
                }
            }
        }
        return instance;
    }

    public void addObserver(ActivityEventObserver observer) {
        // Null and already registered observers are ignored, so each observer hears an event once.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void onActivityEvent(Activity activity, ActivityEventObserver.Event event, Object... params) {
        for (ActivityEventObserver observer : observers) {
            observer.onActivityEvent(activity, event, params);
        }
    }
}
