/*
 * Maps a user-info JSON object onto an account model through JsonProperty keys and turns its
 * numeric status codes into boolean checks. The setters update this local copy after a nickname,
 * phone, password or real-name change, without fetching it again.
 */
package com.torletra.sdk.platform.entity;

import android.text.TextUtils;

import com.torletra.sdk.common.json.JsonProperty;

/**
 * 账号信息
 */
public class AccountInfo {

    /**
     * Only 1 counts as a guest in isGuest, so any other value, including 0 from a missing key,
     * reads as a regular account.
     */
    @JsonProperty(key = "account_type")
    private int accountType; // 账号类型，1=游客身份

    @JsonProperty(key = "account")
    private String account;

    @JsonProperty(key = "nick_name")
    private String nickName;

    @JsonProperty(key = "phone")
    private String phoneNumber;

    @JsonProperty(key = "password_status")
    private int passwordStatus;

    @JsonProperty(key = "real_name_status")
    private int realNameStatus; // 实名状态，1=已实名

    /**
     * setAdult and setRealNamed write 1 or 2 here. isAdult tests only for 1, so 0 from an absent
     * key reads as not adult.
     */
    @JsonProperty(key = "adult_status")
    private int adult; // 成年状态，1=是成年，2=不是成年

    public boolean hasPhoneNumber() {
        // TextUtils.isEmpty is true for both null and "", so either one means no phone is bound.
        return !TextUtils.isEmpty(phoneNumber);
    }

    public boolean isGuest() {
        return 1 == accountType;
    }

    public boolean isRealNamed() {
        return 1 == realNameStatus;
    }

    public boolean isAdult() {
        return 1 == adult;
    }

    public String getAccount() {
        return account;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean hasPassword() {
        return 1 == passwordStatus;
    }

    public void setAdult(boolean adult) {
        this.adult = (adult ? 1 : 2);
    }

    public void setHasPassword() {
        passwordStatus = 1;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Marks the account as real-named and records the age result in the same call. The parameter
     * goes to adult, not to realNameStatus.
     */
    public void setRealNamed(boolean adult) {
        this.realNameStatus = 1;
        this.adult = (adult ? 1 : 2);
    }

    @Override
    public String toString() {
        // realNameStatus is not part of this text.
        return "AccountInfo{" +
                "account='" + account + '\'' +
                ", phone='" + phoneNumber + '\'' +
                ", accountType=" + accountType +
                ", nickName='" + nickName + '\'' +
                ", passwordStatus=" + passwordStatus +
                ", adult=" + adult +
                '}';
    }
}
