/*
 * Adds the remaining play time and a toast message, both read from JSON, to the shared status
 * entity.
 */
package com.torletra.sdk.platform.entity;

import com.torletra.sdk.common.entity.Status;
import com.torletra.sdk.common.json.JsonProperty;

/**
 * 时长使用情况
 */
public final class SurplusTimeStatus extends Status {

    @JsonProperty(key = "surplus_time")
    private int surplusTime; // 剩余游戏时间

    @JsonProperty(key = "toast")
    private String toast;

    public int getSurplusTime() {
        return surplusTime;
    }

    public String getToast() {
        return toast;
    }
}
