/*
 * Base for the singleton facades that forward calls to a plugin looked up by id in PluginManager.
 * Every call looks the plugin up anew, so a facade follows loads and unloads at once. When no
 * plugin with that id is loaded, isAvailable is false and callMethod and isMethodSupported return
 * false without asking PluginManager about the method.
 */
package com.torletra.sdk.core.framework;

import com.torletra.sdk.core.framework.entity.SLMethod;
import com.torletra.sdk.core.plugin.BasePlugin;
import com.torletra.sdk.core.plugin.PluginInfo;
import com.torletra.sdk.core.plugin.PluginManager;

/**
 * BaseFacade
 */
public abstract class BaseFacade<T> {

    public abstract PluginInfo getPluginInfo();

    public final boolean callMethod(SLMethod method, Object... params) {
        return isAvailable() && PluginManager.getInstance().callPluginOpenedMethod((BasePlugin) getPlugin(), method, params);
    }

    @SuppressWarnings("unchecked")
    public T getPlugin() {
        return (T) PluginManager.getInstance().getPlugin(getPluginInfo().getId());
    }

    public final boolean isAvailable() {
        return getPlugin() != null;
    }

    public final boolean isMethodSupported(SLMethod method) {
        return isAvailable() && PluginManager.getInstance().getPluginOpenedMethod((BasePlugin) getPlugin(), method) != null;
    }

    public final void release() {
        PluginManager.getInstance().unload(getPluginInfo().getId());
    }
}
