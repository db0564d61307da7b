/*
 * Base for service plugins that reports the version info held in SLService.pluginInfo and leaves
 * show to subclasses.
 */
package com.torletra.sdk.core.plugin.service;

import com.torletra.sdk.core.framework.SLService;
import com.torletra.sdk.core.plugin.BasePlugin;
import com.torletra.sdk.core.plugin.PluginInfo;

public abstract class BaseService extends BasePlugin implements Service {
    /**
     * @return 返回服务插件版本信息
     */
    @Override
    public PluginInfo getPluginInfo() {
        return SLService.pluginInfo;
    }
}
