/*
 * Payment callback: success receives an int pay way and the PayOrder, and failure receives an
 * SLError.
 */
package com.torletra.sdk.platform.framework.callback;

import com.torletra.sdk.common.entity.PayOrder;
import com.torletra.sdk.common.entity.SLError;

/**
 * 支付回调监听器
 */
public interface PayListener {

    void onPaySuccess(int payWay, PayOrder payOrder);

    void onPayFailure(SLError error);
}
