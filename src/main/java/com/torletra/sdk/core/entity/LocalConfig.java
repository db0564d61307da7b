/*
 * Local settings parsed from JSON; log_enabled counts as on only when it equals exactly 1.
 */
package com.torletra.sdk.core.entity;

import com.torletra.sdk.common.json.JsonProperty;

/**
 * LocalConfig
 */
public final class LocalConfig {

    @JsonProperty(key = "log_enabled")
    private int logEnabled;

    public boolean isLogEnabled() {
        return 1 == logEnabled;
    }
}
