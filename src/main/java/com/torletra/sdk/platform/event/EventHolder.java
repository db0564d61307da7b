/*
 * A single lazily created instance slot for the whole process, which SLPlatformSdk.onResume fills.
 */
package com.torletra.sdk.platform.event;

public final class EventHolder {

    public static volatile EventHolder instance;
}
