/*
 * Lazily creates one Handler bound to the main looper and uses it to run work on the main thread
 * from any thread.
 */
package com.torletra.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread helpers for UI work started from network threads.
 */
public final class HandlerUtil {

    /**
     * Volatile so the double-checked lazy creation in getDefaultHandler publishes a fully built
     * Handler to other threads.
     */
    private static volatile Handler defaultHandler;

    public static Handler getDefaultHandler() {
        if (defaultHandler == null) {
            synchronized (HandlerUtil.class) {
                if (defaultHandler == null) {
                    defaultHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return defaultHandler;
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        // Comparing loopers tells whether the caller is on the main thread; there the runnable
        // finishes before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getDefaultHandler().post(runnable);
        }
    }
}
