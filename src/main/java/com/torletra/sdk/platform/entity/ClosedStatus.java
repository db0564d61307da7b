/*
 * Interprets a numeric status from JSON: 1 means completed and 3 means closed. Any other value,
 * including 0 from a missing key, is neither.
 */
package com.torletra.sdk.platform.entity;

import com.torletra.sdk.common.json.JsonProperty;

/**
 * 状态
 */
public final class ClosedStatus {

    @JsonProperty(key = "status")
    private int status;

    // 是否已完成
    public boolean isCompleted() {
        return 1 == status;
    }

    // 是否已关闭
    public boolean isClosed() {
        return 3 == status;
    }
}
