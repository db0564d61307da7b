/*
 * Login callback with three outcomes: prepared and success each receive an SLPAccount, and failure
 * receives an SLError. AccountSwitchListener extends it unchanged.
 */
package com.torletra.sdk.platform.framework.callback;

import com.torletra.sdk.common.entity.SLError;
import com.torletra.sdk.platform.entity.SLPAccount;

/**
 * 登录回调监听器
 */
public interface LoginListener {

    void onLoginPrepared(SLPAccount account);

    void onLoginSuccess(SLPAccount account);

    void onLoginFailure(SLError error);
}
