/*
 * Eager singleton that the platform classes use for shared state. getTopActivity prefers
 * ActivityTracker's live activity and falls back to the init activity held weakly in activityRef.
 */
package com.torletra.sdk.platform.common;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * State of the platform SDK shared by its parts: the init activity, debugging, OAID and the login
 * state.
 */
public final class PlatformHolder {

    public static final PlatformHolder instance = new PlatformHolder();

    /**
     * Weak, so the SDK does not keep the init activity alive after it is destroyed.
     */
    public WeakReference<Activity> activityRef;
    public boolean debugging;
    public final OaidHelper oaidHelper = new OaidHelper();
    /**
     * One LoginState for the process, set on login completion and reset on logout by
     * AccountManager.
     */
    private final LoginState loginState = new LoginState();

    private PlatformHolder() {
    }

    /**
     * The activity given to init, or null once it is collected.
     */
    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * The resumed activity tracked by ActivityTracker, else the init activity.
     */
    public Activity getTopActivity() {
        Activity top = ActivityTracker.instance.getTopActivity();
        return top != null ? top : getActivity();
    }

    public LoginState getLoginState() {
        return loginState;
    }
}
