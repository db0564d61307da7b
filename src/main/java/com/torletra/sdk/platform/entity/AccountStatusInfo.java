/*
 * Reads whether an account exists and whether it has a password from a JSON lookup result. Only a
 * status of 1 counts as true for either, so a missing key, which leaves 0, means false.
 */
package com.torletra.sdk.platform.entity;

import com.torletra.sdk.common.json.JsonProperty;

/**
 * 账号使用情况
 */
public final class AccountStatusInfo {

    @JsonProperty(key = "account_status")
    private int accountStatus;

    @JsonProperty(key = "password_status")
    private int passwordStatus;

    /**
     * 账号是否存在
     */
    public boolean isExists() {
        return 1 == accountStatus;
    }

    /**
     * 账号是否有密码
     */
    public boolean hasPassword() {
        return 1 == passwordStatus;
    }
}
