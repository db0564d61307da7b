/*
 * Carries the four AIHelp settings, each mapped to a JSON key by @JsonProperty. ServiceImpl fills
 * it with JsonBean.from from the plugin config params. It has no setters or constructor, so any
 * field not filled that way stays null.
 */
package com.torletra.sdk.impl.service;

import com.torletra.sdk.common.json.JsonProperty;

public final class AiHelpParams {
    @JsonProperty(key = "app_id")
    private String appId;

    @JsonProperty(key = "app_key")
    private String appKey;

    @JsonProperty(key = "domain")
    private String domain;

    /**
     * Passed as the entrance id of the ApiConfig built in ServiceImpl.show.
     */
    @JsonProperty(key = "entrance_id")
    private String entranceId;


    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDomain() {
        return domain;
    }

    public String getEntranceId() {
        return entranceId;
    }

    @Override
    public String toString() {
        return "AiHelpParams{" +
                "appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", domain='" + domain + '\'' +
                ", entranceId='" + entranceId + '\'' +
                '}';
    }
}
