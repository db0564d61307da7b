/*
 * Base for push plugins that reports the version info held in SLPush.pluginInfo and leaves the
 * Push methods to subclasses.
 */
package com.torletra.sdk.core.plugin.push;

import com.torletra.sdk.core.framework.SLPush;
import com.torletra.sdk.core.plugin.BasePlugin;
import com.torletra.sdk.core.plugin.PluginInfo;

public abstract class BasePush extends BasePlugin implements Push {
    /**
     * @return 返回推送插件版本信息
     */
    @Override
    public PluginInfo getPluginInfo() {
        return SLPush.pluginInfo;
    }
}
