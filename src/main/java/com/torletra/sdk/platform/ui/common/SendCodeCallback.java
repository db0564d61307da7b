/*
 * Handles the reply to a send-code request from SmsCodeDialog. Errors and not-ok replies only show
 * a toast. A success shows the server's code toast and, if the dialog's handler still exists,
 * starts the resend countdown through it.
 */
package com.torletra.sdk.platform.ui.common;

import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.chain.ChainHelper;

/**
 * 发送验证码 Callback
 */
public class SendCodeCallback extends HttpCallback {

    public final SmsCodeDialog dialog;

    public SendCodeCallback(SmsCodeDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Reuses an existing timer by restarting it. It then sets sending, so the send button ignores
     * clicks until the timer finishes or the dialog is dismissed.
     */
    private void startCountdown() {
        if (dialog.timer == null) {
            // The resource is in seconds; for example, a value of 60 gives 60,000 ms, ticking once
            // a second.
            long interval = ResUtil.getInteger("slp_sms_send_interval") * 1000L;
            dialog.timer = new ResendTimer(dialog, interval, 1000L);
        }
        dialog.timer.start();
        dialog.sending = true;
    }

    @Override
    public void onError(Request request, Throwable throwable) {
        Hud.dismissLoading();
        Hud.showToast(dialog.getContext(), ResUtil.getString("sl_network_error"));
    }

    @Override
    public void onResponse(Request request, HttpEntity entity) {
        Hud.dismissLoading();
        if (!entity.isOk()) {
            Hud.showToast(dialog.getContext(), entity.getMessage());
            return;
        }
        ChainHelper.showCodeToast(dialog.getContext(), entity.getDataJSONObject());
        // 对话框停止后 handler 会被置空
        if (dialog.handler != null) {
            // Posting builds and starts the timer on the dialog handler's thread rather than on
            // the thread that delivers this response.
            dialog.handler.post(this::startCountdown);
        }
    }
}
