/*
 * Singleton facade for the service plugin under id 4; show forwards directly to the loaded plugin
 * and throws NullPointerException when none is loaded, so check isAvailable first.
 */
package com.torletra.sdk.core.framework;

import com.torletra.sdk.core.plugin.PluginInfo;
import com.torletra.sdk.core.plugin.service.Service;

/**
 * SLService
 */
public final class SLService extends BaseFacade<Service> implements Service {

    public static SLService getInstance() {
        if (sInstance == null) {
            synchronized (SLService.class) {
                if (sInstance == null) {
                    sInstance = new SLService();
                }
            }
        }
        return sInstance;
    }

    private SLService() {}

    private static volatile SLService sInstance;

    /**
     * Id that BaseFacade uses to find this plugin in PluginManager; it must match the id of the
     * configured plugin.
     */
    public static final int ID = 4;

    public static final PluginInfo pluginInfo = new PluginInfo(ID, "Service");

    @Override
    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    @Override
    public void show() {
        getPlugin().show();
    }
}
