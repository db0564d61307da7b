/*
 * Handles the reply to an SMS code request started from AccountDeleteDialog. On an ok reply it
 * shows the code toast from the response data and posts the countdown start through the owner's
 * handler. Failures only dismiss the loading indicator and show a toast, leaving the sending flag
 * clear so the user can retry.
 */
package com.torletra.sdk.platform.ui.usercenter;

import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.chain.ChainHelper;

public class SmsSendCallback extends HttpCallback {

    public final AccountDeleteDialog owner;

    public SmsSendCallback(AccountDeleteDialog owner) {
        this.owner = owner;
    }

    private void startCountdown() {
        // The timer is built once per dialog and restarted on later sends; its length is the
        // configured interval in seconds times 1000 (a value of 60 gives 60000 ms), and it ticks
        // once per second.
        if (owner.countdownTimer == null) {
            owner.countdownTimer = new ResendCountdownTimer(
                    owner,
                    ResUtil.getInteger("slp_sms_send_interval") * 1000L,
                    1000);
        }

        owner.countdownTimer.start();
        owner.sending = true;
    }

    @Override
    public void onError(Request request, Throwable error) {
        Hud.dismissLoading();
        Hud.showToast(owner.getContext(), ResUtil.getString("sl_network_error"));
    }

    @Override
    public void onResponse(Request request, HttpEntity response) {
        Hud.dismissLoading();

        if (response.isOk()) {
            ChainHelper.showCodeToast(owner.getContext(), response.getDataJSONObject());
            owner.handler.post(this::startCountdown);
        } else {
            Hud.showToast(owner.getContext(), response.getMessage());
        }
    }
}
