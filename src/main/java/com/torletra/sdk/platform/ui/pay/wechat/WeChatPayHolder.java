/*
 * Process-wide shared slot that passes the WeChat API handle and the pending pay callback to the
 * entry activity.
 */
package com.torletra.sdk.platform.ui.pay.wechat;

import com.torletra.sdk.common.callback.Callback;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public final class WeChatPayHolder {

    public static final WeChatPayHolder instance = new WeChatPayHolder();

    public IWXAPI api;
    public Callback<Boolean> payCallback;

}
