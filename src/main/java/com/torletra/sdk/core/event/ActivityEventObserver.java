/*
 * Receives activity lifecycle and input events; Event tells which callback fired and params
 * carries that callback's arguments in their original order, empty for argument-free events.
 */
package com.torletra.sdk.core.event;

import android.app.Activity;

/**
 * ActivityEventObserver
 */
public interface ActivityEventObserver {

    void onActivityEvent(Activity activity, Event event, Object... params);

    enum Event {
        ON_START,
        ON_PAUSE,
        ON_RESUME,
        ON_STOP,
        ON_DESTROY,
        ON_RESTART,
        ON_NEW_INTENT,
        ON_ACTIVITY_RESULT,
        ON_CONFIGURATION_CHANGED,
        ON_WINDOW_FOCUS_CHANGED,
        ON_REQUEST_PERMISSIONS_RESULT,
        ON_BACK_PRESSED
    }
}
