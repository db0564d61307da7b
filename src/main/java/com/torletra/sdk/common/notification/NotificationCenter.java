/*
 * Keeps a process-wide registry that maps a notification name to its observers and delivers posted
 * notifications by calling onReceived directly on the posting thread. addObserver and the two
 * remove methods edit per-name lists held in one shared HashMap. Every post overload funnels into
 * post(Notification), which looks the name up and fans out to a copy of that name's list.
 */
package com.torletra.sdk.common.notification;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NotificationCenter {

    /**
     * volatile makes the double-checked lazy creation in getInstance publish a fully built
     * instance to other threads.
     */
    private static   volatile NotificationCenter                        sInstance;
    private final Map<String, List<NotificationObserver>> nameObservers = new HashMap<>();

    private NotificationCenter() {

    }

    public static NotificationCenter getInstance() {
        if (sInstance == null) {
            synchronized (NotificationCenter.class) {
                if (sInstance == null) {
                    sInstance = new NotificationCenter();
                }
            }
        }
        return sInstance;
    }

    public void addObserver(String name, NotificationObserver observer) {
        if (TextUtils.isEmpty(name) || observer == null) {
            return;
        }
        List<NotificationObserver> nameObservers = this.nameObservers.get(name);
        if (nameObservers == null) {
            nameObservers = new ArrayList<>();
            this.nameObservers.put(name, nameObservers);
        }
        // The same observer (by equals) is kept once per name, so a repeat add is ignored, though
        // one observer may sit under several names.
        if (!nameObservers.contains(observer)) {
            nameObservers.add(observer);
        }
    }


    public void post(String name) {
        post(name, null);
    }


    /**
     * Detaches the observer from every name; emptied lists stay in the map, and a later post to
     * that name simply delivers nothing.
     */
    public void remove(NotificationObserver observer) {
        for (List<NotificationObserver> nameObservers : nameObservers.values()) {
            nameObservers.remove(observer);
        }
    }


    public void removeAll() {
        nameObservers.clear();
    }


    public void post(String name, Object object) {
        // A null or empty name is dropped before any Notification is built; object may be null, as
        // post(name) passes.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        post(new Notification(name, object));
    }


    public void remove(String name, NotificationObserver observer) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        List<NotificationObserver> nameObservers = this.nameObservers.get(name);
        if (nameObservers != null) {
            nameObservers.remove(observer);
        }
    }


    /**
     * Delivers synchronously on the caller's thread, in registration order, to the observers
     * registered when the post starts. A name with no registrations delivers nothing.
     */
    public void post(Notification notification) {
        if (notification == null || TextUtils.isEmpty(notification.getName())) {
            return;
        }
        List<NotificationObserver> nameObservers = this.nameObservers.get(notification.getName());
        if (nameObservers == null) {
            return;
        }
        // Iterating a copy lets an observer add or remove registrations from inside onReceived
        // without disturbing this loop; such changes only affect the next post.
        for (NotificationObserver observer : new ArrayList<>(nameObservers)) {
            observer.onReceived(notification);
        }
    }
}
