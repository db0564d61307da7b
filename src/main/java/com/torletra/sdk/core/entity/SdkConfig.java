/*
 * Bundled SDK configuration bound from JSON by its JsonProperty keys: game_info holds default game
 * details and plugins lists the plugin configs to load. Director treats a missing or empty plugin
 * list as a fatal startup error.
 */
package com.torletra.sdk.core.entity;

import com.torletra.sdk.common.entity.SLGameInfo;
import com.torletra.sdk.common.json.JsonProperty;
import com.torletra.sdk.core.plugin.PluginConfig;

import java.util.List;

/**
 * SdkConfig
 */
public final class SdkConfig {

    @JsonProperty(key = "game_info")
    private SLGameInfo gameInfo;

    @JsonProperty(key = "plugins")
    private List<PluginConfig> pluginConfigs;

    public SLGameInfo getGameInfo() {
        return gameInfo;
    }

    public List<PluginConfig> getPluginConfigs() {
        return pluginConfigs;
    }

    @Override
    public String toString() {
        return "SdkConfig{" +
            "gameInfo=" + gameInfo +
            ", pluginConfigs=" + pluginConfigs +
            '}';
    }
}
