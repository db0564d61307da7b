/*
 * Holds one plugin's configuration, mapped from the JSON keys id and params; the id selects which
 * plugin PluginFactory creates.
 */
package com.torletra.sdk.core.plugin;

import com.torletra.sdk.common.json.JsonProperty;

import org.json.JSONObject;

public final class PluginConfig {

    @JsonProperty(key = "id")
    private int id;

    @JsonProperty(key = "params")
    private JSONObject params;

    public int getId() {
        return id;
    }

    public JSONObject getParams() {
        // Missing params become an empty JSONObject kept in the field, so callers never get null
        // and their edits persist.
        if (params == null) {
            params = new JSONObject();
        }
        return params;
    }

    @Override
    public String toString() {
        return "PluginConfig{" +
                "Id=" + id +
                ", params=" + params +
                '}';
    }

}
