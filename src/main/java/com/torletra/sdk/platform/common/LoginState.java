/*
 * Mutable login flag and type; reset returns loginType to 0, so check loggedIn rather than the
 * type.
 */
package com.torletra.sdk.platform.common;

/**
 * Whether an account is logged in, and with which login type.
 */
public final class LoginState {

    public boolean loggedIn;
    public int loginType;

    public void set(int loginType) {
        this.loggedIn = true;
        this.loginType = loginType;
    }

    public void reset() {
        loggedIn = false;
        loginType = 0;
    }
}
