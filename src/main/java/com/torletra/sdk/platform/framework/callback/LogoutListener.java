/*
 * Callback interface with one argument-free method that signals a successful logout.
 */
package com.torletra.sdk.platform.framework.callback;

/**
 * 注销回调监听器
 */
public interface LogoutListener {

    void onLogoutSuccess();
}
