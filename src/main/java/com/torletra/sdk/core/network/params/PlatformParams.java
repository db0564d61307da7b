/*
 * Builds the platform request parameters, the platform id and SDK version, from the plugin that
 * PluginManager has loaded under the platform plugin id.
 */
package com.torletra.sdk.core.network.params;

import com.torletra.sdk.common.network.request.RequestParams;
import com.torletra.sdk.core.framework.SLPlatform;
import com.torletra.sdk.core.plugin.PluginManager;
import com.torletra.sdk.core.plugin.platform.Platform;

import java.util.HashMap;
import java.util.Map;

public final class PlatformParams implements RequestParams {

    private Map<String, String> map;

    private Platform getPlatform() {
        return (Platform) PluginManager.getInstance().getPlugin(SLPlatform.pluginInfo.getId());
    }

    @Override
    public Map<String, String> params() {
        // Built once and cached, so it needs the platform plugin loaded before the first call, or
        // getPlatform returns null; later calls reuse the first values.
        if (map == null) {
            map = new HashMap<>();
            map.put("channel_id", String.valueOf(getPlatform().getPlatformId()));
            map.put("channel_ver", getPlatform().getPlatformSdkVersion());
        }
        return map;
    }

}
