/*
 * Callback that receives an event name together with a map of parameters keyed by string.
 */
package com.torletra.sdk.platform.framework.callback;

import java.util.Map;

/**
 * 事件回调监听器
 */
public interface OnEventListener {

    void onEvent(String eventName, Map<String, Object> paramMap);
}
