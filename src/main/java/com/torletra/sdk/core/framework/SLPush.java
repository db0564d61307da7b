/*
 * Singleton facade for the push plugin under id 3, forwarding remote token requests and local
 * notification scheduling, cancelling and permission requests directly to the loaded plugin.
 * Unlike the other facades this class is not final. Each method throws NullPointerException when
 * no push plugin is loaded, so callers check isAvailable first.
 */
package com.torletra.sdk.core.framework;

import com.torletra.sdk.common.callback.Callback;
import com.torletra.sdk.core.framework.entity.SLNotification;
import com.torletra.sdk.core.plugin.PluginInfo;
import com.torletra.sdk.core.plugin.push.Push;

/**
 * SLPush
 */
public class SLPush extends BaseFacade<Push> implements Push {

    public static SLPush getInstance() {
        if (sInstance == null) {
            synchronized (SLPlatform.class) {
                if (sInstance == null) {
                    sInstance = new SLPush();
                }
            }
        }
        return sInstance;
    }

    private SLPush() {}

    private static volatile SLPush sInstance;

    public static final int ID = 3;

    public static final PluginInfo pluginInfo = new PluginInfo(ID, "Push");

    @Override
    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    @Override
    public void getRemoteNotificationToken(Callback<String> callback) {
        getPlugin().getRemoteNotificationToken(callback);
    }

    @Override
    public boolean addLocalNotification(SLNotification notification) {
        return getPlugin().addLocalNotification(notification);
    }

    @Override
    public boolean cancelLocalNotification(String id) {
        return getPlugin().cancelLocalNotification(id);
    }

    @Override
    public void cancelAllLocalNotifications() {
        getPlugin().cancelAllLocalNotifications();
    }

    @Override
    public void requestLocalNotificationPermission(boolean force) {
        getPlugin().requestLocalNotificationPermission(force);
    }
}
