/*
 * Analytics operations: log a user in or out, and track named events with properties.
 */
package com.torletra.sdk.core.plugin.analytics;

import java.util.Map;

public interface Analytics {

    /**
     * 登录
     */
    void login(String uid);

    /**
     * 登出
     */
    void logout();

    /**
     * 跟踪事件
     */
    void trackEvent(String eventName, Map<String, Object> props);

}
