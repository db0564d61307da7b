package com.torletra.sdk.platform.framework.callback;

/**
 * 账号切换回调监听器
 */
public interface AccountSwitchListener extends LoginListener {
}
