/*
 * Immutable value given to observers: the name it was posted under and an optional payload object,
 * which may be null.
 */
package com.torletra.sdk.common.notification;

/**
 * What NotificationCenter hands to the observers of a name.
 */
public final class Notification {

    private final String name;
    private final Object object;

    public Notification(String name, Object object) {
        this.name = name;
        this.object = object;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }
}
