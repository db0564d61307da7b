/*
 * Callback interface with one method that asks the receiver to show customer service.
 */
package com.torletra.sdk.platform.framework.callback;

/**
 * 用户中心回调监听器
 */
public interface UserCenterListener {

    void showCustomerService();
}
