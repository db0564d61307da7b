/*
 * Receives each notification posted under a name it was added for.
 */
package com.torletra.sdk.common.notification;

public interface NotificationObserver {

    void onReceived(Notification notification);
}
