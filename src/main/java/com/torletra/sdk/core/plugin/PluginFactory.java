/*
 * Maps a plugin id to a fixed implementation class name and instantiates that class by reflection,
 * returning null when the id is unknown, the class cannot be loaded or built, or the object is not
 * a BasePlugin.
 */
package com.torletra.sdk.core.plugin;

import com.torletra.sdk.core.framework.SLAnalytics;
import com.torletra.sdk.core.framework.SLPlatform;
import com.torletra.sdk.core.framework.SLPush;
import com.torletra.sdk.core.framework.SLService;

public final class PluginFactory {

    public static BasePlugin create(int id) {
        String className = null;

        if (id == SLPlatform.pluginInfo.getId()) {
            className = "com.torletra.sdk.impl.platform.PlatformImpl";
        } else if (id == SLAnalytics.pluginInfo.getId()) {
            className = "com.torletra.sdk.impl.analytics.AnalyticsImpl";
        } else if (id == SLPush.pluginInfo.getId()) {
            className = "com.torletra.sdk.impl.push.PushImpl";
        } else if (id == SLService.pluginInfo.getId()) {
            className = "com.torletra.sdk.impl.service.ServiceImpl";
        }

        if (null != className) {
            try {
                // Needs an accessible no-argument constructor; any failure is printed and falls
                // through to the null return, which PluginManager.load turns into an exception.
                Object object = Class.forName(className).newInstance();
                if (object instanceof BasePlugin) {
                    return (BasePlugin) object;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
