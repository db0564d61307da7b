/*
 * Extends the shared user entity with an account name, a nickname, a password status and a time
 * value, all read from JSON keys. It is the account held inside each AccountStorage entry, and
 * that entry's validity depends on the inherited token.
 */
package com.torletra.sdk.platform.entity;

import com.torletra.sdk.common.entity.SLUser;
import com.torletra.sdk.common.json.JsonClass;
import com.torletra.sdk.common.json.JsonProperty;

/**
 * 账号信息
 */
@JsonClass
public final class SLPAccount extends SLUser {

    @JsonProperty(key = "password_status")
    private int passwordStatus;

    @JsonProperty(key = "account")
    private String account;

    @JsonProperty(key = "nick_name")
    private String nickName;

    /**
     * Nothing in this class sets the time, so it stays 0 unless the JSON key fills it.
     */
    @JsonProperty(key = "time")
    private long time;

    public SLPAccount() {
    }

    public String getAccount() {
        return account;
    }

    public String getNickName() {
        return nickName;
    }

    public long getTime() {
        return time;
    }

    /**
     * Only 1 means a password is set, so 0 from a missing key reads as no password.
     */
    public boolean hasPassword() {
        return 1 == passwordStatus;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String toString() {
        // Combines the inherited SLUser fields, read through their getters, with this class's own
        // fields.
        return "SLPAccount{" +
                "userId='" + getUserId() + '\'' +
                ", channelUserId='" + getChannelUserId() + '\'' +
                ", token='" + getToken() + '\'' +
                ", realName=" + getRealName() +
                ", activation=" + getActivation() +
                ", analysis=" + getAnalysis() +
                ", destroy=" + getDestroy() +
                ", passwordStatus=" + passwordStatus +
                ", account='" + account + '\'' +
                ", nickName='" + nickName + '\'' +
                ", time=" + time +
                '}';
    }
}
