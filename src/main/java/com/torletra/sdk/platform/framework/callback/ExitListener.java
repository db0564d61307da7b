/*
 * Callback interface with one argument-free method for an exit notification.
 */
package com.torletra.sdk.platform.framework.callback;

/**
 * 退出回调监听器
 */
public interface ExitListener {

    void onExit();
}
