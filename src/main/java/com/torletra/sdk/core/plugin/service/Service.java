/*
 * Contract for a service plugin whose one action is showing the customer-service center.
 */
package com.torletra.sdk.core.plugin.service;

public interface Service {
    /**
     * 显示客服中心，如果是渠道会显示渠道后台用户中心，否则显示游戏后台用户中心
     */
    void show();
}
