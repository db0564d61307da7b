/*
 * Pairs a saved account with the login type it used, as one entry of the local account list.
 * isValid decides whether an entry still holds a usable token.
 */
package com.torletra.sdk.platform.entity;

import android.text.TextUtils;

import com.torletra.sdk.common.json.JsonProperty;

/**
 * 本地存储的账号
 */
public final class AccountStorage {

    @JsonProperty(key = "login_type")
    private int loginType;

    @JsonProperty(key = "account")
    private SLPAccount account;

    /**
     * The empty constructor leaves loginType at 0 and account null until the fields are set.
     */
    public AccountStorage() {
    }

    public AccountStorage(int loginType, SLPAccount account) {
        this.loginType = loginType;
        this.account = account;
    }

    public SLPAccount getAccount() {
        return account;
    }

    public int getLoginType() {
        return loginType;
    }

    public boolean isValid() {
        // An entry is invalid when it has no account, or when the account's token is null or
        // empty.
        if (getAccount() == null) {
            return false;
        }
        return !TextUtils.isEmpty(getAccount().getToken());
    }

    @Override
    public String toString() {
        return "AccountStorage{" +
                "loginType=" + loginType +
                ", account=" + account +
                '}';
    }
}
