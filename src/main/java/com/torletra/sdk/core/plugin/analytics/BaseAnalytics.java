/*
 * Base for analytics plugins that fixes the plugin identity to SLAnalytics.pluginInfo and leaves
 * the analytics methods to subclasses.
 */
package com.torletra.sdk.core.plugin.analytics;

import com.torletra.sdk.core.framework.SLAnalytics;
import com.torletra.sdk.core.plugin.BasePlugin;
import com.torletra.sdk.core.plugin.PluginInfo;

public abstract class BaseAnalytics extends BasePlugin implements MutableAnalytics {

    @Override
    public PluginInfo getPluginInfo() {
        return SLAnalytics.pluginInfo;
    }

}
