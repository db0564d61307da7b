/*
 * Callback for the result of initialization: one method for success, one that receives an SLError.
 */
package com.torletra.sdk.platform.framework.callback;

import com.torletra.sdk.common.entity.SLError;

/**
 * 初始化回调监听器
 */
public interface InitListener {

    void onInitSuccess();

    void onInitFailure(SLError error);
}
